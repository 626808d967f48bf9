/*
 * View that draws two vertical and two horizontal half-transparent white lines, splitting the
 * bounds given to setGridBounds into thirds; until bounds are set, the rect is empty and the lines
 * collapse to the origin.
 */
package lorvitix.images.editpack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rule-of-thirds guide lines (two vertical, two horizontal) drawn within the grid bounds.
 */
public class IGridLines extends View {

	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF gridBounds = new RectF();

	public IGridLines(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.argb(128, 255, 255, 255));
		// One density-independent pixel wide.
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setGridBounds(RectF bounds) {
		// Copied into the view's own rect, so later changes to the caller's rect don't move the
		// lines unless it is set again.
		gridBounds.set(bounds);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float thirdWidth = gridBounds.width() / 3;
		float thirdHeight = gridBounds.height() / 3;
		for (int i = 1; i <= 2; i++) {
			float x = gridBounds.left + thirdWidth * i;
			float y = gridBounds.top + thirdHeight * i;
			canvas.drawLine(x, gridBounds.top, x, gridBounds.bottom, linePaint);
			canvas.drawLine(gridBounds.left, y, gridBounds.right, y, linePaint);
		}
	}
}

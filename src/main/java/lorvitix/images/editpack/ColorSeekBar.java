/*
 * Custom view that paints an eight-stop gradient bar with a round thumb, and maps a touch to a
 * position along the bar and to the colour blended there. layoutBar places the bar and builds its
 * shader whenever the size or bar height changes. onTouchEvent updates fraction and color and
 * reports to the listener, and onDraw reads both.
 */
package lorvitix.images.editpack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal colour bar with a thumb; touching or dragging picks the colour under the finger.
 */
public class ColorSeekBar extends View {

	public interface OnColorChangeListener {
		/**
		 * Called on each touch with bar ID 0, MAX_VALUE and the picked colour as value.
		 */
		void onColorChanged(int barID, int maxValue, int value);
	}

	static final int[] COLORS = { Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE };
	static final int MAX_VALUE = 100;

	OnColorChangeListener onColorChangeListener;

	Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF barRect = new RectF();
	float barHeight = 12f;

	// thumb position along the bar, 0..1; starts on red
	float fraction = 1f / (COLORS.length - 1);
	/**
	 * Kept equal to colorAt(fraction); it starts on red to match the thumb's starting spot.
	 */
	int color = Color.RED;

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbBorderPaint.setStyle(Paint.Style.STROKE);
		thumbBorderPaint.setColor(Color.WHITE);
		thumbBorderPaint.setStrokeWidth(2f);
	}

	public void setBarHeight(float barHeight) {
		this.barHeight = barHeight;
		layoutBar();
		requestLayout();
		invalidate();
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		onColorChangeListener = listener;
	}

	public int getColorWithAlpha() {
		return color;
	}

	// the thumb's radius is the bar height, so the bar is inset by it (and its border) on both sides
	void layoutBar() {
		float centerY = getHeight() / 2f;
		float inset = barHeight + 2;
		barRect.set(inset, centerY - barHeight / 2, getWidth() - inset, centerY + barHeight / 2);
		// Null positions spread the stops evenly across the bar, matching colorAt's equal
		// segments.
		barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
	}

	int colorAt(float fraction) {
		// Scales 0..1 onto the seven segments between the eight stops and blends linearly within
		// one of them. i is capped at 6, so fraction 1 gives segment 6 with t = 1, which is white.
		// E.g. 0.5 gives scaled 3.5, halfway between green and cyan, which is (0, 255, 127).
		float scaled = fraction * (COLORS.length - 1);
		int i = Math.min((int) scaled, COLORS.length - 2);
		float t = scaled - i;
		int from = COLORS[i];
		int to = COLORS[i + 1];
		return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
				(int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
				(int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for room for the thumb's diameter, twice barHeight, plus its border.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (barHeight * 2 + 4), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutBar();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, barPaint);
		float thumbX = barRect.left + fraction * barRect.width();
		thumbPaint.setColor(color);
		canvas.drawCircle(thumbX, barRect.centerY(), barHeight, thumbPaint);
		canvas.drawCircle(thumbX, barRect.centerY(), barHeight, thumbBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Clamped to the bar so fraction stays within 0..1 even when the finger leaves it.
			float x = Math.max(barRect.left, Math.min(event.getX(), barRect.right));
			fraction = (x - barRect.left) / barRect.width();
			color = colorAt(fraction);
			onColorChangeListener.onColorChanged(0, MAX_VALUE, color);
			invalidate();
			break;
		}
		// Consumes every event so MOVE events keep arriving after DOWN.
		return true;
	}
}

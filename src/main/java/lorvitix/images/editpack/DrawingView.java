/*
 * Keeps the drawing in an off-screen bitmap. Touch events build a Path smoothed with quadratic
 * segments and draw it into that bitmap as the finger moves, and onDraw copies the bitmap to the
 * screen. A transparent paint color means erase, applied with the CLEAR blend mode. Touches are
 * handled only after setViewState switches the view to editing. Finished strokes are recorded as
 * PathStroke objects only once setPathArr has created the list, and setPathArr also replays
 * earlier strokes into the bitmap.
 */
package lorvitix.images.editpack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawingView extends View {

	Context hostContext;
	ArrayList<PathStroke> pathList;

	private Canvas canvas;
	private Path path;
	private Bitmap bitmap;
	private float lastX, lastY;
	private Paint bitmapPaint;
	private Paint strokePaint;

	/**
	 * The color and eraser widths are saved separately, and setStroke writes whichever one matches
	 * the current paint color.
	 */
	int colorStroke = 20;
	int eraserStroke = 20;

	private enum DrawState { VIEWING, EDITING };
	private DrawState viewState = DrawState.VIEWING;
	
	int width, height;
	boolean resizePending = false;

	public DrawingView(Context context, int type, int width, int height) {
		super(context);

		hostContext = context;
		this.width = width;
		this.height = height;
		path = new Path();
		bitmapPaint = new Paint();
		bitmapPaint.setColor(Color.RED);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);

		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(20);
		strokePaint.setXfermode(null);
		strokePaint.setAlpha(0xff);

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	public void clear() {
		destroyDrawingCache();
		path = new Path();
		// With the list gone, strokes are not recorded again until setPathArr is called.
		pathList = null;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		invalidate();
	}

	public int getColorStroke() {
		return colorStroke;
	}

	public int getEraserStroke() {
		return eraserStroke;
	}

	public ArrayList<PathStroke> getPathArr() {
		return pathList;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// In eraser mode only the bitmap is shown, because erasing happens inside the bitmap
		// itself; in color mode the live path is also drawn on top. The blend mode set here is the
		// one later bitmap draws in continueStroke and endStroke use.
		if (!resizePending) {
			if (strokePaint.getColor() == Color.TRANSPARENT) {
				strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			} else {
				strokePaint.setXfermode(null);
				canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
				canvas.drawPath(path, strokePaint);
			}
		}
	}

	/**
	 * Adds a segment only when the finger moved at least 4 px on either axis, using the last point
	 * as control and the midpoint as end. Example: last (10,10) and touch (20,14) give
	 * quadTo(10,10,15,12), and last becomes (20,14); a touch at (12,13) adds nothing. The path is
	 * redrawn into the bitmap either way.
	 */
	private void continueStroke(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		if (dx >= 4 || dy >= 4) {
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
		canvas.drawPath(path, strokePaint);
	}

	private void startStroke(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
		
		// When a resize is pending, the bitmap is replaced by a blank one the size of the display,
		// dropping what was drawn.
		if (resizePending) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)hostContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

			int newWidth = metrics.widthPixels;
			int newHeight = metrics.heightPixels;
			
			bitmap.recycle();
			bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}
		resizePending = false;
	}

	private void endStroke() {
		// Extends the path to the last accepted point so the tail after the final midpoint is
		// drawn.
		path.lineTo(lastX, lastY);

		canvas.drawPath(path, strokePaint);

		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

		if (pathList != null) {
			PathStroke newStroke = new PathStroke();
			newStroke.color = strokePaint.getColor();
			// The path is copied because the shared path is reset right after.
			newStroke.path = new Path(path);
			// Both widths are stored; setPathArr uses eraserWidth for transparent strokes and
			// strokeWidth for all others.
			newStroke.eraserWidth = getEraserStroke();
			newStroke.strokeWidth = getColorStroke();
			pathList.add(newStroke);
		}

		path.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewState != DrawState.VIEWING) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startStroke(x, y);
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				continueStroke(x, y);
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				endStroke();
				invalidate();
				break;
			}

			// Returning true claims the gesture so the later MOVE and UP events arrive here; in
			// viewing state, false lets them pass on.
			return true;
		}
		return false;
	}

	public void setPaintColor(int color) {
		strokePaint.setColor(color);
	}

	public void setPathArr(ArrayList<PathStroke> paths) {
		// Always makes a fresh list, so passing null still turns recording on, with nothing to
		// replay.
		pathList = new ArrayList<PathStroke>();
		if (paths != null) {
			pathList.addAll(paths);
			int max = pathList.size();
			Paint newPaint = new Paint();
			newPaint.setAntiAlias(true);
			newPaint.setDither(true);
			newPaint.setStyle(Paint.Style.STROKE);
			newPaint.setStrokeJoin(Paint.Join.ROUND);
			newPaint.setStrokeCap(Paint.Cap.ROUND);
			for (int i = 0; i < max; i++) {
				if (pathList.get(i).color == Color.TRANSPARENT) {
					newPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.CLEAR));
					newPaint.setStrokeWidth(pathList.get(i).eraserWidth);
					canvas.drawPath(pathList.get(i).path, newPaint);
				} else {
					newPaint.setXfermode(null);
					newPaint.setColor(pathList.get(i).color);
					newPaint.setStrokeWidth(pathList.get(i).strokeWidth);
					canvas.drawPath(pathList.get(i).path, newPaint);
				}
			}
			invalidate();
		}
	}

	/**
	 * Which width is saved depends on the current paint color, so set the color for the intended
	 * mode first.
	 */
	public void setStroke(int strokeSize) {
		if (strokePaint.getColor() == Color.TRANSPARENT) {
			eraserStroke = strokeSize;
		} else {
			colorStroke = strokeSize;
		}
		strokePaint.setStrokeWidth(strokeSize);
	}

	public void setViewState(int state) {
		// 0 means viewing; any other value enables drawing.
		if (state == 0) {
			viewState = DrawState.VIEWING;
		} else {
			viewState = DrawState.EDITING;
		}
	}
}

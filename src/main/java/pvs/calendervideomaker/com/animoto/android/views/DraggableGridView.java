/*
 * Custom ViewGroup whose touch handling drives its layout. onTouchEvent records the finger in
 * lastX/lastY and schedules longPressRunnable, which marks the pressed child as dragged. While
 * dragged is set, onLayout centres that child under the finger and getChildDrawingOrder draws it
 * last. On release, the listener gets the old and new indices before the child is detached and
 * reattached at its target.
 */
package pvs.calendervideomaker.com.animoto.android.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its children out in a grid of square cells. A long press picks a child up, it follows the finger,
 * and releasing it over another cell moves it there and tells the OnRearrangeListener.
 */
public class DraggableGridView extends ViewGroup {

    static final int COLUMNS = 3;

    OnRearrangeListener onRearrangeListener;
    Handler handler = new Handler();

    int cellSize;
    int touchSlop;
    int downX, downY, lastX, lastY;
    /**
     * Cell index under the last ACTION_DOWN, or -1 if that touch missed every child; copied into
     * dragged when the long press fires.
     */
    int downIndex = -1;
    // index of the child being dragged, -1 when none
    int dragged = -1;

    /**
     * Posted on handler after the long-press timeout; a move beyond touch slop, UP or CANCEL
     * removes it first.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            dragged = downIndex;
            // keep a scrolling parent from taking the drag away
            getParent().requestDisallowInterceptTouchEvent(true);
            requestLayout();
            invalidate();
        }
    };

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        onRearrangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellSize = width / COLUMNS;
        // Children are square and inset by a twentieth of the cell on each side; e.g. width 300
        // gives cells of 100 and children of 90.
        int childSize = cellSize - 2 * (cellSize / 20);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY));
        }
        int rows = (count + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, resolveSize(rows * cellSize, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same gap as onMeasure, centring each child in its cell; e.g. index 4 lands in
        // column 1, row 1.
        int gap = cellSize / 20;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            int left, top;
            if (i == dragged) {
                // centred under the finger
                left = lastX - size / 2;
                top = lastY - size / 2;
            } else {
                left = (i % COLUMNS) * cellSize + gap;
                top = (i / COLUMNS) * cellSize + gap;
            }
            child.layout(left, top, left + size, top + size);
        }
    }

    // the dragged child is drawn last, above the others
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Shifts every child after dragged down one slot and puts dragged at the end; e.g. with 4
        // children and dragged 1, the drawing order is 0, 2, 3, 1.
        if (dragged == -1) return i;
        if (i == childCount - 1) return dragged;
        if (i >= dragged) return i + 1;
        return i;
    }

    int indexAt(int x, int y) {
        // Returns -1 for points left of or above the grid, right of the third column, or on a cell
        // with no child.
        if (x < 0 || y < 0 || cellSize == 0) return -1;
        int col = x / cellSize;
        if (col >= COLUMNS) return -1;
        int index = (y / cellSize) * COLUMNS + col;
        return index < getChildCount() ? index : -1;
    }

    // Touches the children do not take (outside their edit/delete corners) arrive here
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                downIndex = indexAt(lastX, lastY);
                if (downIndex != -1) {
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (dragged != -1) {
                    // Lays out again so onLayout moves the dragged child to the new lastX/lastY.
                    requestLayout();
                } else if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
                    // Moving beyond touch slop before the timeout cancels the long press, so a
                    // swipe does not pick up a child.
                    handler.removeCallbacks(longPressRunnable);
                }
                break;

            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                if (dragged != -1) {
                    int target = indexAt(lastX, lastY);
                    if (target != -1 && target != dragged) {
                        // the listener reads the children in their old order
                        onRearrangeListener.onRearrange(dragged, target);
                        View child = getChildAt(dragged);
                        // Detaching and reattaching moves the child to the target index, and the
                        // children in between shift by one; e.g. dragging 0 to 2 gives the order
                        // 1, 2, 0.
                        detachViewFromParent(dragged);
                        attachViewToParent(child, target, child.getLayoutParams());
                    }
                    dragged = -1;
                    requestLayout();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                // A cancelled drag drops the child back into its own cell.
                if (dragged != -1) {
                    dragged = -1;
                    requestLayout();
                    invalidate();
                }
                break;
        }
        // Consumes every event so MOVE and UP keep arriving after DOWN.
        return true;
    }
}

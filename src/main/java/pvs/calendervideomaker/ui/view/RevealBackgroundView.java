/*
 * Paints a background as a filled circle that grows from a given point until it covers the view,
 * then fills the whole rectangle. startAnimation moves the state to fill-started, animates the
 * radius and redraws on every frame. When the animation ends, the state becomes finished and
 * onDraw switches to a full rectangle. setToFinishedFrame jumps straight to that end state. An
 * optional listener is told of each state change.
 */
package pvs.calendervideomaker.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background that fills itself with a circle growing from a given point.
 */
public class RevealBackgroundView extends View {

    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    private static final int FILL_TIME = 400;

    private int state = STATE_NOT_STARTED;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentRadius;
    private int startX;
    private int startY;
    private OnStateChangeListener onStateChangeListener;

    public interface OnStateChangeListener {
        void onRevealStateChanged(int state);
    }

    public RevealBackgroundView(Context context) {
        super(context);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    public void startAnimation(int[] location) {
        // The state changes before the start point is stored, so the listener hears fill-started
        // before any frame is drawn.
        changeState(STATE_FILL_STARTED);
        startX = location[0];
        startY = location[1];
        // The end radius is the view's diagonal, which reaches every corner from any point inside
        // the view; a 300 by 400 view gives 500. Before layout, width and height are 0, so the
        // radius stays 0.
        ValueAnimator revealAnimator = ValueAnimator.ofInt(0, (int) Math.hypot(getWidth(), getHeight()));
        revealAnimator.setDuration(FILL_TIME);
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        revealAnimator.start();
    }

    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else {
            // Before any animation the radius is 0, so a view that has not started shows no fill.
            canvas.drawCircle(startX, startY, currentRadius, fillPaint);
        }
    }

    private void changeState(int state) {
        // A repeated state returns early, so the listener hears each change only once. For
        // example, setToFinishedFrame after the animation has ended does not notify again.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onRevealStateChanged(state);
        }
    }
}

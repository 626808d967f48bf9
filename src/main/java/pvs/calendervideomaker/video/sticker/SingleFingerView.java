/*
 * A sticker frame whose image child is inset by half a handle on every side, so the frame is one
 * handle larger than the image in each direction. Dragging the body moves the view with setX and
 * setY. Dragging the handle measures the finger's angle and distance from the centre, in parent
 * coordinates, to rotate and resize the view. showEditFrame and hideEditFrame switch the white
 * outline and the handle together. getImageX and getImageY give the axis-aligned bounds of the
 * rotated image.
 */
package pvs.calendervideomaker.video.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

/**
 * An image sticker: one finger moves it, the handle at the bottom right rotates and scales it.
 * The angle is the rotation of this whole view (about the image's centre); the image sits in the
 * middle with half a handle of space on each side.
 */
public class SingleFingerView extends FrameLayout {

    ImageView imageView;
    ImageView handleView;
    Drawable drawable;
    Paint framePaint = new Paint();
    boolean editing = false;
    int handleSize;
    int imageWidth, imageHeight;

    // touch state
    float downX, downY;
    /**
     * These values are captured on the handle's ACTION_DOWN and reused on every MOVE, so rotation
     * and scale are measured against the gesture's start rather than added up event by event.
     */
    float centerX, centerY, startAngle, startDistance, startRotation;
    int startWidth, startHeight;

    public SingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24 dp in pixels. It sets the handle's size, the image inset (half on each side) and the
        // smallest side the image can be resized to.
        handleSize = ScreenUtils.dpToPx(24);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);

        imageView = new ImageView(context);
        // FIT_XY stretches the drawable to exactly imageWidth by imageHeight.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);

        handleView = new ImageView(context);
        handleView.setBackgroundResource(R.drawable.ic_photo_tview_zoom);
        // The handle is anchored to the frame's bottom-right corner and stays GONE until
        // showEditFrame.
        addView(handleView, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.RIGHT));
        handleView.setOnTouchListener(handleTouchListener);
        handleView.setVisibility(View.GONE);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        imageView.setImageDrawable(drawable);
        setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public Drawable getBitmapDrawable() {
        return drawable;
    }

    public void setViewTag(String tag) {
        // Both children carry the same tag.
        imageView.setTag(tag);
        handleView.setTag(tag);
    }

    public void showEditFrame() {
        editing = true;
        handleView.setVisibility(View.VISIBLE);
        invalidate();
    }

    public void hideEditFrame() {
        editing = false;
        handleView.setVisibility(View.GONE);
        invalidate();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Left edge, in the parent's coordinates, of the image as drawn rotated
     * (the bounds of the rotated image, as Calender_VideoMakerActivity.rotateAndScale produces it)
     */
    public float getImageX() {
        double rad = Math.toRadians(getRotation());
        // Example: a 200x100 image at 90° gives boundsWidth = 0 + 100 = 100. With a 24 px handle
        // the centre is getX()+112, so the left edge is getX()+62.
        double boundsWidth = Math.abs(imageWidth * Math.cos(rad)) + Math.abs(imageHeight * Math.sin(rad));
        return (float) (getX() + (imageWidth + handleSize) / 2f - boundsWidth / 2);
    }

    /**
     * Top edge, in the parent's coordinates, of the image as drawn rotated
     */
    public float getImageY() {
        double rad = Math.toRadians(getRotation());
        // This is the height counterpart of getImageX. The same 200x100 image at 90° has bounds
        // 200 tall.
        double boundsHeight = Math.abs(imageWidth * Math.sin(rad)) + Math.abs(imageHeight * Math.cos(rad));
        return (float) (getY() + (imageHeight + handleSize) / 2f - boundsHeight / 2);
    }

    private void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        LayoutParams params = new LayoutParams(width, height, Gravity.CENTER);
        // The margins are handleSize/2 with integer division. A 24 px handle gives 12 px a side;
        // an odd size such as 25 gives 12 a side inside a frame 25 larger.
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        imageView.setLayoutParams(params);
        ViewGroup.LayoutParams own = getLayoutParams();
        // While the view has no layout params yet, only the image child's params change and the
        // frame keeps its current size.
        if (own != null) {
            own.width = width + handleSize;
            own.height = height + handleSize;
            setLayoutParams(own);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (editing) {
            // Using the child's bounds makes the outline trace the image, not the handle margin
            // around it.
            canvas.drawRect(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom(), framePaint);
        }
    }

    // one finger moves the sticker
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is the offset between the finger and the view's position. Only changes in
                // the raw position are applied later, so the parent's own screen offset cancels
                // out.
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                // Returning true claims the gesture, so the MOVE events follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() - downX);
                setY(event.getRawY() - downY);
                return true;
        }
        return super.onTouchEvent(event);
    }

    // the handle rotates and scales the sticker about its centre
    OnTouchListener handleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates minus the parent's screen position put the finger in the same
            // space as getX and getY. Because they are raw, the view's own rotation does not
            // affect them.
            int[] parentLocation = new int[2];
            ((View) getParent()).getLocationOnScreen(parentLocation);
            float x = event.getRawX() - parentLocation[0];
            float y = event.getRawY() - parentLocation[1];
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Rotation pivots on the view's centre by default, so position plus half the
                    // frame size stays the image centre; for example getX 100, image 200 and
                    // handle 24 give 212.
                    centerX = getX() + (imageWidth + handleSize) / 2f;
                    centerY = getY() + (imageHeight + handleSize) / 2f;
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startRotation = getRotation();
                    startWidth = imageWidth;
                    startHeight = imageHeight;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    // Example: a start distance of 100 that grows to 150 gives scale 1.5, so a
                    // 200x100 image becomes 300x150.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    // Neither side shrinks below one handle size.
                    int width = Math.max(handleSize, Math.round(startWidth * scale));
                    int height = Math.max(handleSize, Math.round(startHeight * scale));
                    // When atan2 wraps across ±180°, the angle jumps by 360°, which is the same
                    // rotation.
                    setRotation(startRotation + angle - startAngle);
                    setImageSize(width, height);
                    // keep the centre where it was
                    setX(centerX - (width + handleSize) / 2f);
                    setY(centerY - (height + handleSize) / 2f);
                    return true;
            }
            // UP, CANCEL and other actions are not consumed.
            return false;
        }
    };
}

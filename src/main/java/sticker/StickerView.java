/*
 * Builds and manages a movable text sticker. init creates a full-size inner FrameLayout with an
 * AutoResizeTextView and two square handle images, sizes the text from its placeholder, and wires
 * the touch listeners. Dragging the text moves all three views, dragging the bottom-right handle
 * scales and rotates the text, and releasing the other handle is reported. The constructor's
 * Context must implement StickerListener, which receives every callback. After layout or rotation
 * changes, the handles are placed at the text's rotated corners, either at once or after a 100 ms
 * delay. init must run before the other methods, since it creates textView and the handles.
 */
package sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Displays text that can be moved around in editor,
 * and rotated/scaled via pressing on the handle view in bottom right
 */

public class StickerView extends FrameLayout {

    //Begin Sticker Listener
     StickerListener stickerListener;
     DragListener dragListener;
     RotateScaleListener rotateScaleListener;
    //End Sticker Listener

	ImageView bottomRightHandle;
	ImageView bottomLeftHandle ;
	AutoResizeTextView textView;
	/**
	 * Created on the constructing thread, so delayed handle updates run on that thread's looper.
	 */
	Handler handler = new Handler();
    private Point2D center;
    Context context;

    /**
     * Stored as given by setTypeface and returned by getTextFontPath; nothing here loads from it.
     */
    String textFontPath="";

    /**
     * Replaces the default in the constructor; getTextString also strips it from the text.
     */
    String placeholderText = "Some Text Here...";

    /**
     * After placing the handles it drops any further queued posts of itself, so several posts
     * close together lead to one update.
     */
    Runnable centerUpdater = new Runnable() {
        @Override
        public void run() {
            //updates the positions of the handles
            updateHandlePositions();

            handler.removeCallbacks(centerUpdater);
        }
    };

    public StickerView(Context context, String ph) {
        super(context);
        this.context = context;
        // Throws ClassCastException if the context does not implement StickerListener.
        stickerListener = (StickerListener) context;
        placeholderText = ph;


    }

    private float distance(Point2D a,Point2D b) {
        // Truncates to hundredths, like the copy in RotateScaleListener.
        return ((int) (Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y)) * 100)) / (float) 100;
    }

    /**
     * Starting angle from acos(dx/r), which lies between 0 and 180 degrees; source (0,0), point
     * (10,0) and 90 degrees give (0,10).
     */
    private Point2D rotatePoint(Point2D source, Point2D point, float angle){
        float r = distance(source, point);
        double radRotate = (angle * 3.14159265359) / 180;
        return new Point2D(
                (int) (source.x + r * Math.cos(radRotate + Math.acos((point.x - source.x) / r))),
                (int) (source.y + r * Math.sin(radRotate + Math.acos((point.x - source.x) / r))));
    }

    private void updateCenter() {
        //updates the center of the text view (used to set positions of the handles)
        center = new Point2D(textView.getLeft() + textView.getWidth() / 2,
                textView.getTop() + textView.getHeight() / 2);

    }

    /**
     * Reads the text view's last laid-out bounds, so params set since the last layout pass are not
     * yet reflected.
     */
    private void updateHandlePositions() {
        updateCenter();
        //update positions of handles
        Point2D centerPoint = center;

        float rot = textView.getRotation();

        //set bottom right handle position
        Point2D bottomRight = rotatePoint(centerPoint,new Point2D(textView.getLeft()+textView.getWidth(),textView.getTop()+ textView.getHeight()),rot);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams ) bottomRightHandle.getLayoutParams();
        // Top-left 20 px up and left of the corner, so a 40 px handle would be centered on it.
        params.leftMargin = (int) (bottomRight.x-20.0F);
        params.topMargin = (int) (bottomRight.y-20.0F);
        bottomRightHandle.setLayoutParams(params);

        //set bottom left handle position
        Point2D topLeft = rotatePoint(centerPoint,new Point2D(textView.getLeft(), textView.getTop()),rot);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams ) bottomLeftHandle.getLayoutParams();
        params2.leftMargin = (int) (topLeft.x-20.0F);
        params2.topMargin = (int) (topLeft.y-20.0F);
        bottomLeftHandle.setLayoutParams(params2);
    }

    /**
     * Sizes the text view from its text drawn at 50 px. With bounds top -37 and bottom 10, the
     * height is 10 + 47 + 32 = 89; the width is bounds.left plus the bounds width.
     */
    private void setInitParams(String text) {

        int yPadding = ( 32);

        //bounds of the text at size 50, with some space above and below the text
        Rect bounds = new Rect();
        TextPaint textPaint = textView.getPaint();
        // Sets the view's paint directly, which does not go through setTextSize and so starts no
        // refit.
        textPaint.setTextSize(50.0F);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int height =  bounds.bottom+bounds.height()+yPadding;
        int width = bounds.left+bounds.width();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
        //TextView placed 100 pixels from the top left of this view
        params.leftMargin = 100;
        params.topMargin = 100;

        textView.setLayoutParams(params);

        //set bottom right handle position
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) bottomRightHandle.getLayoutParams();
        // Handles start 24 px up and left of the corners of the unrotated text.
        params1.leftMargin = (params.leftMargin+width)-24;
        params1.topMargin = (height+params.topMargin)-24;
        bottomRightHandle.setLayoutParams(params1);

        //set bottom left handle position
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)bottomLeftHandle.getLayoutParams();
        params2.leftMargin = params.leftMargin-24;
        params2.topMargin = (height+params.topMargin)-24;
        bottomLeftHandle.setLayoutParams(params2);




    }

    public void resetShader() {

        // Installs a base Shader object in place of any shader given to setShader.
        textView.getPaint().setShader(new Shader());
    }



    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void init(int bottomRightHandleResource, int bottomLeftHandleResource, int textViewBackgroundResource, int handleSize) {
        //The top level view fills its parent
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));

        //Create an inner layout holding the text view and the handles
        FrameLayout outerLayout = new FrameLayout(context);
        //Setup the inner layout params
        outerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        //Setup textView
        textView = new AutoResizeTextView(context,stickerListener);
        textView.setText(placeholderText);
        textView.setTextColor(Color.BLACK);
        // Through AutoResizeTextView this sets only the ceiling for fitting, not the drawn size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1080.0F);
        textView.setBackgroundResource(textViewBackgroundResource);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        //Attach textView to the inner layout
        outerLayout.addView(textView);

        //Create bottomRightHandle for scaling/rotation
        bottomRightHandle = new ImageView(context);
        bottomRightHandle.setLayoutParams(new FrameLayout.LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.LEFT));
        bottomRightHandle.setBackgroundResource(bottomRightHandleResource);
        bottomRightHandle.setClickable(true);
        bottomRightHandle.setFocusable(true);
        bottomRightHandle.setFocusableInTouchMode(true);
        outerLayout.addView(bottomRightHandle);

        //Create bottomLeftHandle
        bottomLeftHandle = new ImageView(context);
        bottomLeftHandle.setLayoutParams(new FrameLayout.LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.LEFT));
        bottomLeftHandle.setBackgroundResource(bottomLeftHandleResource);
        bottomLeftHandle.setClickable(true);
        bottomLeftHandle.setFocusable(true);
        bottomLeftHandle.setFocusableInTouchMode(true);
        outerLayout.addView(bottomLeftHandle);

        // Runs after both handles have layout params, since it reads and edits them.
        setInitParams(placeholderText);




        //Setup our DragListener
        dragListener = new DragListener(context,stickerListener,bottomRightHandle,bottomLeftHandle);
        textView.setOnTouchListener(dragListener);

        //Setup our rotateScaleListener
        rotateScaleListener = new RotateScaleListener(textView,bottomLeftHandle, stickerListener);
        bottomRightHandle.setOnTouchListener(rotateScaleListener);


        //Setup our up touch listener
        bottomLeftHandle.setOnTouchListener(new UpTouchListener(stickerListener));


        //Attach the inner layout to this view
        addView(outerLayout);

        // Reported only after the view tree is built.
        stickerListener.onStickerAdded(this);
    }


    public void setShader(Shader shader) {

        textView.getPaint().setShader(shader);

    }


    public void setTypeface(Typeface typeface,String fontPath) {

        textView.setTypeface(typeface);
        textFontPath = fontPath;



    }

    public void setTextLayout(FrameLayout.LayoutParams params, float rotation) {
        textView.setLayoutParams(params);
        textView.setRotation(rotation);

        //delayed so that the text view is laid out before the handles are placed
        handler.postDelayed(centerUpdater, 100);
    }

    public void setText(String text) {

        textView.setText(text);
    }

    public void setTextAndResize(String newText, String widestLine) {
        // The params object the text view already holds; it is edited in place below.
        FrameLayout.LayoutParams previousParams = ((LayoutParams) textView.getLayoutParams());

        // The paint's current size, which is the last fitted size.
        float pointSize = textView.getPaint().getTextSize();


        textView.setText(newText);



        Rect bounds = new Rect();
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(pointSize);
        // Width comes from the widest line; height comes from the bounds of the whole text.
        textPaint.getTextBounds(widestLine, 0, widestLine.length(), bounds);
        int width = bounds.left+bounds.width();

        textPaint.getTextBounds(newText, 0, newText.toString().length(), bounds);
        int height = bounds.bottom + bounds.height();


        textView.measure(0, 0);
        // Both specs are UNSPECIFIED, so the view picks its own size and the numbers are only
        // hints.
        textView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

        int newWidth = textView.getMeasuredWidth();
        int newHeight = textView.getMeasuredHeight();
        // An alias of previousParams, so the two margin assignments keep their existing values.
        FrameLayout.LayoutParams newParams = previousParams;
        newParams.width = newWidth;
        newParams.height = newHeight;
        newParams.leftMargin = previousParams.leftMargin;
        newParams.topMargin = previousParams.topMargin;

        textView.setLayoutParams(newParams);

        handler.postDelayed(centerUpdater,100);

        invalidate();
    }


    public void setUnderline(boolean value){
        if (value) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Each style is derived from the current typeface, and gravity is set back to center.
     */
    public void setTextStyle( boolean isBold,  boolean isItalic) {
        if (isBold && isItalic) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
        } else if (isBold){
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        } else if (isItalic){
            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        } else  {
            textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        }

        textView.setGravity(Gravity.CENTER);

    }

    public void hideHandles() {

        // GONE frees the handles' layout space as well as hiding them.
        bottomRightHandle.setVisibility(GONE);

        bottomLeftHandle.setVisibility(GONE);

        textView.setBackgroundColor(Color.TRANSPARENT);


    }


    public void showHandles(int background) {

        // Acts only while the right handle is hidden; the background is restored along with
        // visibility.
        if (bottomRightHandle.getVisibility()==GONE) {
            textView.setBackgroundResource(background);
            bottomRightHandle.setVisibility(VISIBLE);

            bottomLeftHandle.setVisibility(VISIBLE);
        }


    }

    public int getTextColor() {
        return textView.getPaint().getColor();
    }

    public String getTextFontPath() {

        return textFontPath;
    }


    public FrameLayout.LayoutParams getTextParams() {
        return (FrameLayout.LayoutParams) textView.getLayoutParams();
    }

    public float getTextRotation() {
        return textView.getRotation();
    }

    public float getTextSize() {
        return textView.getTextSize();
    }

    public String getTextString() {
        // Removes every occurrence of the placeholder, so an untouched placeholder gives an empty
        // string.
        return textView.getText().toString().replace(placeholderText, "");
    }

    public void setLayoutParmasExistView(FrameLayout.LayoutParams params) {
        // Handles are placed at once from the previous layout's bounds, since the new params take
        // effect on the next layout pass.
        textView.setLayoutParams(params);
        updateHandlePositions();



    }


    public void setTextSize(float size) {

        // Pixels; this moves only the fitting ceiling of the text view.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    }

}

/*
 * Moves the text view and two handle views together while the text view is dragged. On touch down
 * it fetches the three views' FrameLayout params once, then records the raw down point and each
 * view's starting margins. On each move it sets every margin to its start value plus the offset
 * from the down point, so rounding does not build up across moves. Every event is first fed to a
 * GestureDetector that reports single and double taps to the StickerListener. A move reads state
 * that only ACTION_DOWN sets.
 */
package sticker;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Handles moving the textview
 */

class DragListener implements View.OnTouchListener{
    StickerListener listener;
    /**
     * Margins captured at touch down; each move is applied to these, not to the current margins.
     */
    int startTextLeft,startTextTop,startRightHandleLeft,startRightHandleTop,startLeftHandleLeft,startLeftHandleTop;
    /**
     * Fetched on the first down and then reused; the same objects are edited and set back on the
     * views.
     */
    FrameLayout.LayoutParams textParams,rightHandleParams,leftHandleParams;

    /**
     * Raw screen coordinates, because view-local coordinates would shift as the dragged view
     * moves.
     */
    Point2D downPoint;
    GestureDetector gestureDetector;
    private View textView;
    private View rightHandle,leftHandle;


    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            listener.onDoubleTap();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            listener.onSingleTap();
            return true;
        }
    }

    DragListener(Context context, StickerListener listener, View rightHandle, View leftHandle){

        this.rightHandle = rightHandle;
        this.leftHandle = leftHandle;
        this.listener = listener;
        gestureDetector = new GestureDetector(context,new TapGestureListener());
    }

    private Point2D toPoint(MotionEvent event){
        return new Point2D((int) event.getRawX(),(int) event.getRawY());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gets every event, including down and up, which it needs to tell single taps from double
        // taps.
        gestureDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:

                listener.onTapListener(v);


                if (textParams==null){
                    textParams = (FrameLayout.LayoutParams) v.getLayoutParams();

                }
                if(rightHandleParams==null){
                    rightHandleParams = (FrameLayout.LayoutParams) rightHandle.getLayoutParams();

                }
                if(leftHandleParams==null){
                    leftHandleParams = (FrameLayout.LayoutParams) leftHandle.getLayoutParams();

                }
                downPoint = toPoint(event);
                startTextLeft = textParams.leftMargin;
                startTextTop = textParams.topMargin;
                startRightHandleLeft = rightHandleParams.leftMargin;
                startRightHandleTop = rightHandleParams.topMargin;
                startLeftHandleLeft = leftHandleParams.leftMargin;
                startLeftHandleTop = leftHandleParams.topMargin;



                break;

        case MotionEvent.ACTION_MOVE:

            Point2D pnt = toPoint(event);
            // Example: down at (300,400) and move to (320,390) give an offset of (20,-10), so a
            // text margin of (100,100) becomes (120,90).
            float xMove = pnt.x - downPoint.x;
            float yMove = pnt.y - downPoint.y;
            textParams.leftMargin =(int) (startTextLeft+xMove);
            textParams.topMargin =(int) (startTextTop+yMove);
            v.setLayoutParams(textParams);
            rightHandleParams.leftMargin =(int) (startRightHandleLeft+xMove);
            rightHandleParams.topMargin =(int) (startRightHandleTop+yMove);

            rightHandle.setLayoutParams(rightHandleParams);

            leftHandleParams.leftMargin =(int) (xMove+startLeftHandleLeft);
            leftHandleParams.topMargin =(int) (yMove+startLeftHandleTop);

            leftHandle.setLayoutParams(leftHandleParams);


            break;


    }

        // Returns false so the view's own onTouchEvent still runs; the text view is clickable, so
        // it takes the down and the moves keep arriving.
        return false;
    }

}

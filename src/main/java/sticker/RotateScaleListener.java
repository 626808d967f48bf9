/*
 * Scales and rotates the text view about its center while the touched handle is dragged, then puts
 * both handles at the text's rotated corners. On down it records the touch point in parent
 * coordinates, the text view's size, margins and rotation, and its center. On move it compares the
 * current point with the down point, both relative to that center. The ratio of their distances
 * scales the width and height around the center. The angle between them, added to the starting
 * rotation, becomes the view's rotation. Moves under 5 px since the last handled one are skipped,
 * and the StickerListener can block moves left or up.
 */
package sticker;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Handles scaling and rotating of sticker view
 */

class RotateScaleListener  implements View.OnTouchListener {


    private View textView,handleView;
    StickerListener listener;
    /**
     * Raw position of the last handled event; -1 until the first down.
     */
    float downRawX = -1,downRawY = -1;

    //Begin members
    Point2D downPoint;
    /**
     * State captured at down; each move applies scale and rotation to these values, so changes do
     * not compound.
     */
    int startWidth,startHeight,startMarginLeft,startMarginTop,initialRotation;
    private Point2D center;
    /**
     * Last computed relative angle; it picks 0 or 180 when acos yields NaN.
     */
    private double previousAngle;
    private FrameLayout.LayoutParams viewParams,handleParams,textLayoutParams;
    /**
     * Margins and size of the touched handle at down.
     */
    int startViewLeft,startViewTop,viewWidth,viewHeight;
    //End members

    //Begin methods
    private float distance(Point2D a,Point2D b) {
        // Truncates to hundredths: (0,0) to (3,4) gives 5.0, and (0,0) to (1,1) gives 1.41.
        return ((int) (Math.sqrt((a.x-b.x)*(a.x-b.x)+(a.y-b.y)*(a.y-b.y))*100))/(float) 100;
    }
    /**
     * Handle margin plus the touch offset inside the handle; a margin of (200,300) and a touch at
     * (10,12) give (210,312).
     */
    private Point2D localPoint(FrameLayout.LayoutParams viewLayoutParams, MotionEvent event){
        return new Point2D(viewLayoutParams.leftMargin + (int) event.getX(),
                viewLayoutParams.topMargin + (int) event.getY());
    }
    /**
     * Treats the point as radius r at an angle from acos(dx/r), which lies between 0 and 180
     * degrees, and adds the rotation. With source (0,0), point (10,0) and 90 degrees, the result
     * is (0,10).
     */
    private Point2D rotatePoint(Point2D source,Point2D point,float angle){
        float r = distance(source, point);
        double radRotate = (angle * 3.14159265359) / 180;
        return new Point2D(
                (int) (source.x + r * Math.cos(radRotate + Math.acos((point.x - source.x) / r))),
                (int) (source.y + r * Math.sin(radRotate + Math.acos((point.x - source.x) / r))));
    }
    private void updateCenter(){
        // Uses the last laid-out position, not the margins.
        center = new Point2D(textView.getLeft() + textView.getWidth() / 2,
                textView.getTop() + textView.getHeight() / 2);
    }
    //End methods

    public RotateScaleListener(View view, View handleView,StickerListener listener){

        this.textView = view;
        this.handleView = handleView;
        this.listener = listener;
    }






    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:

                viewParams = (FrameLayout.LayoutParams)v.getLayoutParams();
                handleParams = (FrameLayout.LayoutParams)handleView.getLayoutParams();
                textLayoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                downPoint = localPoint(viewParams,event);

                startWidth = textLayoutParams.width;
                startHeight = textLayoutParams.height;
                startMarginLeft = textLayoutParams.leftMargin;
                startMarginTop = textLayoutParams.topMargin;
                // The starting rotation is truncated to whole degrees.
                initialRotation = (int) textView.getRotation();

                startViewLeft = viewParams.leftMargin;
                startViewTop = viewParams.topMargin;
                viewWidth = viewParams.width;
                viewHeight = viewParams.height;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The center is fixed for the whole gesture, and scaling happens around it.
                updateCenter();
                break;

        case MotionEvent.ACTION_MOVE:
            Log.i("Call Move","move Called");
            float x = event.getRawX();
            float y = event.getRawY();

            boolean result = false;


            //when the listener asks for it, ignore moves to the left or up
            if (listener.shouldBlockMove(false)){
                // Blocked moves leave the 5 px reference point unchanged.
                if (x<downRawX || y<downRawY) {
                    result = true;
                }
            }

            // The threshold counts from the last handled event, since the reference is updated
            // only here.
            if (!result && (downRawX == -1 || Math.abs(x - downRawX) >= 5 || Math.abs(y - downRawY) >= 5)) {
                //skip moves smaller than 5 pixels
                downRawX = x;
                downRawY = y;


                Point2D center = this.center,downPoint = this.downPoint,currentPoint = localPoint(viewParams,event);
                FrameLayout.LayoutParams textLayoutParams = this.textLayoutParams;
                float startDistanceFromCenter = distance(center,downPoint);
                float distanceFromCenter = distance(center,currentPoint);
                // Example: center (100,100), down (160,180) at distance 100, current (190,220) at
                // distance 150 give scale 1.5; a width of 200 becomes 300 and a left margin of 50
                // becomes 0.
                float scale = distanceFromCenter / startDistanceFromCenter;
                int newWidth = (int)((float) startWidth * scale);
                int newHeight = (int)((float) startHeight * scale);

                // Shifting by half the growth keeps the center in place.
                textLayoutParams.leftMargin = startMarginLeft - (newWidth - startWidth)/2;
                textLayoutParams.topMargin = startMarginTop - (newHeight - startHeight)/2;
                textLayoutParams.width = newWidth;
                textLayoutParams.height = newHeight;
                textView.setLayoutParams(textLayoutParams);
                //End change the size of the text view

                //Begin rotate

                double angle = Math.acos(((downPoint.x - center.x)*(currentPoint.x - center.x)+(downPoint.y - center.y)*(currentPoint.y - center.y))
                        /(startDistanceFromCenter*distanceFromCenter));

                angle = (angle * 180)/3.14159265359;
                // NaN occurs when the rounded distances push the ratio outside -1..1 or a distance
                // is zero.
                if (Double.isNaN(angle)) {
                    angle = (previousAngle<90)||(previousAngle>270)?0:180;
                }else{
                    // The sign of the cross product decides the direction. Relative down (1,0) and
                    // current (0,-1) give -1 < 0, so 90 becomes 270; current (0,1) keeps 90.
                    if ((currentPoint.y - center.y)*(downPoint.x - center.x) < (downPoint.y - center.y)*(currentPoint.x - center.x)){
                        angle = 360 - angle;
                    }
                }

                previousAngle = angle;
                // Wraps the sum, so 300 plus a start of 90 gives 30.
                angle = (float) (angle+initialRotation)%360;
                textView.setRotation((float) angle);

                // Corners come from the text view's last laid-out position, not from the params
                // just set. The touched handle is centered on the rotated bottom-right corner.
                Point2D p = rotatePoint(center,new Point2D(textView.getLeft()+textView.getWidth(),
                        textView.getTop()+textView.getHeight()),(float) angle);


                viewParams.leftMargin =(int) (p.x-viewWidth/2);
                viewParams.topMargin =(int) (p.y-viewHeight/2);
                v.setLayoutParams(viewParams);

                // The other handle goes to the rotated top-left corner, offset by the touched
                // handle's size.
                Point2D p2 = rotatePoint(center,new Point2D(textView.getLeft(),textView.getTop()),(float) angle);

                handleParams.leftMargin =(int) (p2.x-viewWidth/2);
                handleParams.topMargin =(int) (p2.y-viewHeight/2);
                handleView.setLayoutParams(handleParams);
            }

            break;
    }

        // Returns false; the handle is clickable, so it still receives the following moves.
        return false;

    }
}

/*
 * Reports each release of a touch on its view to the StickerListener and returns false, so the
 * view's own touch handling still runs.
 */
package sticker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Notifies the listener when the touch on the view is released
 */

class UpTouchListener implements View.OnTouchListener {



    StickerListener listener;




    public UpTouchListener(StickerListener listener) {


        this.listener = listener;


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:

            listener.onTouchUp();


                break;


        }
        return false;
    }
}

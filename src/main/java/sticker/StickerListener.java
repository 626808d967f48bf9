/*
 * Callbacks the sticker view and its touch listeners use to report sticker creation, taps, layout
 * changes after a refit and touch release, and to ask whether a move is blocked.
 */
package sticker;

import android.view.View;
import android.widget.FrameLayout;

public  interface  StickerListener {

    public void onStickerAdded(StickerView sticker);

    public void onDoubleTap();

    public void onSingleTap();

    public void onTapListener(View view);

    public void onTextLayoutChanged(FrameLayout.LayoutParams params);

    public boolean shouldBlockMove(boolean down);

    public void onTouchUp();




}

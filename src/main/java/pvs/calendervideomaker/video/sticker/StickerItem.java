package pvs.calendervideomaker.video.sticker;

/**
 * A sticker placed on the video preview and its index in the sticker list
 */
public class StickerItem {
    public SingleFingerView view;
    public int index;

    public StickerItem(SingleFingerView view, int index) {
        this.view = view;
        this.index = index;
    }
}

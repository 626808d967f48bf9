/*
 * Declares one callback that receives an old index and a new index.
 */
package pvs.calendervideomaker.com.animoto.android.views;

public interface OnRearrangeListener {

    void onRearrange(int oldIndex, int newIndex);
}

/*
 * Plain data for one text overlay: text, font path, style, color, rotation and placement.
 */
package lorvitix.images.editpack;

import android.widget.FrameLayout;

public class TextItem {
    public String fontPath;
    public String text;
    public float rotation = 0f;
    public int color;
    public boolean bold;
    public boolean italic;
	public FrameLayout.LayoutParams layoutParams;
}

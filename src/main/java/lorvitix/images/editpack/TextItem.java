package lorvitix.images.editpack;

import android.widget.FrameLayout;

public class TextItem {
    public String fontPath;
    public String fontName;
    public float rotation = 0f;
    public int style;
    public boolean bold;
    public boolean italic;
	public FrameLayout.LayoutParams layoutParams;
}

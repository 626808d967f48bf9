/*
 * A FrameLayout that adds only the code and layout XML constructors, so it lays out children
 * exactly as FrameLayout does.
 */
package pvs.calendervideomaker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SizedFrameLayout extends FrameLayout {

    public SizedFrameLayout(Context context) {
        super(context);
    }

    public SizedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

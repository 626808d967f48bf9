/*
 * A TextView that adds only the code and layout XML constructors, so it behaves as a plain
 * TextView.
 */
package pvs.calendervideomaker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

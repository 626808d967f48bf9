/*
 * A SeekBar subclass that adds no behaviour. Both constructors pass straight to SeekBar, and the
 * AttributeSet one lets it be inflated from XML layouts.
 */
package pvs.calendervideomaker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Calender_MySeekBar extends SeekBar {

    public Calender_MySeekBar(Context context) {
        super(context);
    }

    public Calender_MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

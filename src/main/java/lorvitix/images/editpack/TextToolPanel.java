/*
 * Builds the bottom toolbar for text editing and forwards every choice to the hosting
 * PhotoEditorActivity. In landscape the fonts come from a FontStripBuilder strip with left and
 * right arrow buttons; otherwise they come from a RecyclerView driven by FontListAdapter. The font
 * and color buttons switch which panel and picker are shown, always calling hidePanels first. Bold
 * and italic are toggled flags kept here and sent together on each change. createView must run
 * before any listener fires, because it assigns the view fields they use.
 */
package lorvitix.images.editpack;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.utils.PreferenceManager;

public class TextToolPanel {

    Context context;

    LayoutInflater inflater;

    LinearLayout innerLayout, horizontalParent;

    ImageButton fontButton, colorButton;
    View fontPanel, colorPanel;
    RecyclerView fontList;

    ColorSeekBar colorSlider;

    /**
     * Both flags start off and live only in this panel, so a new panel starts with neither set.
     */
    boolean bold = false;
    boolean italic = false;

    public TextToolPanel(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    View.OnClickListener boldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both flags are sent every time, so the activity receives the full style and not just
            // the one that changed.
            bold = !bold;
            ((PhotoEditorActivity) context).setTextTexture(bold, italic);
        }
    };

    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Resets both panels and icons before turning the color panel on.
            hidePanels();

            colorPanel.setVisibility(View.VISIBLE);
            colorButton.setBackgroundResource(R.drawable.ic_photo_colorred);

            // Hides whichever font picker this orientation's layout has; createView assigns only
            // that one.
            if (PreferenceManager.getOrientation().equals("landscape"))
                horizontalParent.setVisibility(View.GONE);
            else
                fontList.setVisibility(View.GONE);
            colorSlider.setVisibility(View.VISIBLE);

            fadeInInnerLayout();

        }
    };

    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((PhotoEditorActivity) context).commitTexts();
        }
    };

    View.OnClickListener fontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            hidePanels();

            fontPanel.setVisibility(View.VISIBLE);
            fontButton.setBackgroundResource(R.drawable.ic_photo_fontred);

            if (PreferenceManager.getOrientation().equals("landscape"))
                horizontalParent.setVisibility(View.VISIBLE);
            else
                fontList.setVisibility(View.VISIBLE);
            colorSlider.setVisibility(View.GONE);
            fadeInInnerLayout();
        }
    };

    View.OnClickListener italicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            italic = !italic;
            ((PhotoEditorActivity) context).setTextTexture(bold, italic);
        }
    };

    private void setupFontList(View view) {
        fontList = (RecyclerView) view.findViewById(R.id.rv_fontlist);
        // Asking for 300 extra pixels of layout space makes the list lay out rows beyond the
        // visible area before they are scrolled into view.
        LinearLayoutManager llm = new LinearLayoutManager(context) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        fontList.setLayoutManager(llm);

        FontListAdapter adapter = new FontListAdapter(context);
        fontList.setAdapter(adapter);
    }

    public View createView() {

        View returnedView;
        // The layout and font picker depend on the orientation from PreferenceManager;
        // horizontalParent is set only in landscape and fontList only in portrait.
        if (PreferenceManager.getOrientation().equals("landscape")) {
            returnedView = inflater.inflate(R.layout.view_bottom_land_text, null);

            horizontalParent = (LinearLayout) returnedView.findViewById(R.id.ll_horiz_parent);
            new FontStripBuilder(context).populate((LinearLayout) returnedView.findViewById(R.id.ll_font_parent));
            final HorizontalScrollView horizScroll = (HorizontalScrollView) returnedView.findViewById(R.id.hs_scroll);
            ((ImageButton) returnedView.findViewById(R.id.ivbtn_prev_font)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow buttons move the strip's scroll view left or right by one step.
                    horizScroll.arrowScroll(View.FOCUS_LEFT);
                }
            });
            ((ImageButton) returnedView.findViewById(R.id.ivbtn_next_font)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    horizScroll.arrowScroll(View.FOCUS_RIGHT);
                }
            });
        } else {
            returnedView = inflater.inflate(R.layout.view_bottom_text, null);
            setupFontList(returnedView);

        }

        fontButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_font);
        fontButton.setOnClickListener(fontClickListener);

        colorButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_color);
        colorButton.setOnClickListener(colorClickListener);

        fontPanel = returnedView.findViewById(R.id.view_font);
        colorPanel = returnedView.findViewById(R.id.view_color);
        // Starts in font mode: the font icon is red, and the color panel and slider are hidden.
        fontButton.setBackgroundResource(R.drawable.ic_photo_fontred);
        colorPanel.setVisibility(View.GONE);

        innerLayout = (LinearLayout) returnedView.findViewById(R.id.ll_bottom_innerview);

        colorSlider = (ColorSeekBar) returnedView.findViewById(R.id.colorSlider);
        colorSlider.setBarHeight(12f);
        colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int barID, int maxValue, int value) {
                ((PhotoEditorActivity) context).setTextColor(value);
            }
        });

        colorSlider.setVisibility(View.GONE);

        ImageButton doneButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_done);
        doneButton.setOnClickListener(doneClickListener);

        ImageButton boldButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_bold);
        boldButton.setOnClickListener(boldClickListener);

        ImageButton italicButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_italic);
        italicButton.setOnClickListener(italicClickListener);

        return returnedView;
    }

    /**
     * Hides both panels and sets both icons to their black versions, so a caller only has to show
     * its own panel.
     */
    void hidePanels() {
        fontPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);

        fontButton.setBackgroundResource(R.drawable.ic_photo_fontblack);
        colorButton.setBackgroundResource(R.drawable.ic_photo_colorblack);
    }

    /**
     * Fades the inner layout from transparent to opaque over 400 ms, replaying on every panel
     * switch.
     */
    void fadeInInnerLayout() {
        //fade in inner layout
        innerLayout.setAlpha(0f);
        innerLayout.animate()
                .alpha(1f)
                .setDuration(400)
                .setListener(null);
    }
}

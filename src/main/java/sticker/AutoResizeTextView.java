/*
 * Keeps the text at the largest whole-pixel size that fits inside the view's measured inner box,
 * searching between a minimum and a ceiling. The setters for text, typeface, caps and size bounds
 * call refitText, and so do setLines, setMaxLines, setSingleLine(boolean) and size changes.
 * refitText subtracts compound padding from the measured size, copies the current paint, and
 * binary-searches sizes with the anonymous SizeTester, which lays the text out at each trial size.
 * The result goes to the superclass setTextSize in pixels, so the overridden setTextSize only
 * moves the ceiling. After each refit the StickerListener, if set, gets the view's layout params,
 * which must be FrameLayout.LayoutParams.
 */
package sticker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Automatically resizes text to fit within its bounds.
 */


public class AutoResizeTextView extends TextView {


    /**
     * Box the text must fit in, anchored at 0,0; resizeText sets right to the available width and
     * bottom to the height limit before each search.
     */
    private final RectF textBounds = new RectF();
    /**
     * Inner width; it is also the wrap width of the StaticLayout built by the tester, so it must
     * be set before a search runs.
     */
    private int availableWidth;

    /**
     * Copies of the values given to setLineSpacing, so that trial layouts are spaced like the
     * drawn text.
     */
    private float lineSpacingMultiplier = 1f,lineSpacingExtra = 0.0f;

    /**
     * Stays false while the superclass constructor runs, because setters it triggers reach
     * resizeText before sizeTester is assigned.
     */
    private boolean initialized = false;

    /**
     * Minimum text size.
     */
    private float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
    /**
     * Upper search bound in pixels; it starts at the size resolved by the superclass and is
     * replaced by each setTextSize call.
     */
    private float maxTextSize;

    private final SizeTester sizeTester;
    /**
     * Copy of the view's paint, so trial sizes never change the size used for drawing.
     */
    private TextPaint measurePaint;

    /**
     * -1 means no line limit; 1 makes the tester measure a single unwrapped line.
     */
    private int maxLines;

    StickerListener listener;

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
        measurePaint = new TextPaint(getPaint());
        if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = -1;
        }
        // Returns -1 when the text at the trial size fits in availableSpace and 1 otherwise; it
        // never returns 0, so the search never stops early.
        sizeTester = new SizeTester() {
            final RectF bounds = new RectF();

            @TargetApi(16)
            @Override
            public int compareSize(int textSize, RectF availableSpace) {

                measurePaint.setTextSize(textSize);
                // Applies the transformation method (for example the one setAllCaps installs), so
                // the measured text matches the displayed text.
                TransformationMethod method = getTransformationMethod();
                String text;
                if (method!=null) {
                    text = method.getTransformation(getText(), AutoResizeTextView.this).toString();
                } else {
                    text = getText().toString();
                }

                if (getMaxLines()==1) {

                    // One line is as tall as the font spacing and as wide as the whole unwrapped
                    // string.
                    bounds.bottom = measurePaint.getFontSpacing();
                    bounds.right = measurePaint.measureText(text);

                } else {
                    StaticLayout layout = new StaticLayout(text, measurePaint, availableWidth,
                            Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);


                    // Needing more lines than the limit counts as too big, whatever the height.
                    if (getMaxLines()!=-1 && layout.getLineCount()>getMaxLines()) {
                        return 1;
                    }

                    bounds.bottom = layout.getHeight();


                    int maxWidth = -1;

                    // Width is the widest laid-out line; left and right edges are truncated
                    // separately before subtracting.
                    for (int i=0;i<layout.getLineCount();i++) {
                        if (maxWidth < layout.getLineRight(i)-layout.getLineLeft(i)) {
                            maxWidth = (int) layout.getLineRight(i)-(int) layout.getLineLeft(i);
                        }
                    }
                    bounds.right = maxWidth;

                }

                // Both rectangles start at 0,0, so contains compares only width and height.
                bounds.offsetTo(0, 0);
                return availableSpace.contains(bounds) ? -1 : 1;
            }
        };



        initialized = true;

    }

    public AutoResizeTextView(Context context,StickerListener listener) {
        this(context, null, 0);
        this.listener = listener;

    }






    /**
     * Compares the space the text takes at a given size with the available space.
     */
    private static interface SizeTester {
        /**
         * @param suggestedSize  Size of text to be tested
         * @param availableSpace available space in which text must fit
         * @return an integer < 0 if after applying {@code suggestedSize} to
         * text, it takes less space than {@code availableSpace}; > 0
         * otherwise
         */
        public abstract int compareSize(int suggestedSize, RectF availableSpace);
    }




    /**
     * Binary search over min to max-1. Example with min 2 and max 10: mid 5 fits (bestSize 2, min
     * 6); mid 7 is too big (max 6, bestSize 6); mid 6 fits (bestSize 6, min 7); the loop ends and
     * returns 6.
     */
    private int findBestSize(int min, int max, SizeTester sizeTester, RectF text) {

        int lowest = min;
        int bestSize = min;
        max = max - 1;

        while (min <= max) {



            // Unsigned shift halves the sum even if it overflows int.
            int mid = (min + max) >>> 1;
            int midValCmp = sizeTester.compareSize(mid, text);

            if (midValCmp < 0) {
                bestSize = min;
                min = mid + 1;
            } else if (midValCmp > 0) {
                max = mid - 1;
                bestSize = max;
            } else {
                return mid;
            }

        }

        // The floor at the starting min matters when the smallest candidate is too big, since
        // bestSize then becomes min-1.
        return Math.max(bestSize, lowest);
    }


    /**
     * Set the text size of this widget to the largest possible size that fits within
     * the text bounds and is below the max size.
     *
     * @param minSize lower limit of the search
     */
    private void setFittedTextSize(int minSize) {



        // The ceiling is truncated to whole pixels.
        int fittedSize = findBestSize(minSize,(int) this.maxTextSize, sizeTester, textBounds);


        // Calls the superclass directly; the overridden setTextSize would replace the ceiling and
        // start another refit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedSize);



    }


    /**
     * Resize the text size with specified width and height
     */
    private void resizeText() {

        if (!initialized) {
            return;
        }

        int suggestedMinTextSize = (int) minTextSize;

        // Compound padding includes both padding and compound drawables.
        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom()
                - getCompoundPaddingTop();



        availableWidth = getMeasuredWidth() - getCompoundPaddingLeft()
                - getCompoundPaddingRight();

        // Before the first measure the width is 0, so such calls do nothing and the fit happens
        // later in onSizeChanged.
        if (availableWidth<=0) {
            return;
        }

        // A fresh copy picks up typeface, flag and shader changes made since the last fit.
        measurePaint = new TextPaint(getPaint());

        textBounds.right = availableWidth;
        textBounds.bottom = heightLimit;
        setFittedTextSize(suggestedMinTextSize);

    }

    /**
     * The listener is notified even when resizeText returned without fitting.
     */
    void refitText() {
        resizeText();
        if (listener!=null) {
            listener.onTextLayoutChanged((FrameLayout.LayoutParams) getLayoutParams());
        }
    }

    @Override
    public int getMaxLines() {
        // Returns this class's field rather than the superclass value, so -1 stands for no limit.
        return maxLines;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refitText();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitText();
    }


    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        refitText();
    }


    @Override
    public void setLineSpacing(float add, float mult) {
        // Stores the values without refitting; the next refit uses them.
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }



    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        refitText();
    }



    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);

        this.maxLines = maxLines;
        refitText();
    }

    /**
     * Set the lower text size limit and invalidate the view
     *
     * @param minTextSize
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        refitText();
    }



    @Override
    public void setSingleLine() {
        super.setSingleLine();
        // Updates the limit without refitting; it takes effect at the next refit.
        maxLines = 1;

    }


    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine)
            maxLines = 1;
        else
            maxLines = -1;
        refitText();
    }


    @Override
    public void setTextSize(float size) {
        // The size is read as sp; with a scaled density of 2, a size of 20 gives a 40 px ceiling.
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        refitText();

    }


    @Override
    public void setTextSize(int unit, float size) {

        Context c = getContext();
        Resources r;

        // Falls back to system display metrics when there is no context.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        maxTextSize = TypedValue.applyDimension(unit, size,r.getDisplayMetrics());

        refitText();

    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        refitText();
    }

}

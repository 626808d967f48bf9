/*
 * Builds the landscape font picker: one sample-text TextView for each entry in fontPaths, each set
 * in its own typeface and tagged with its index. Tapping a sample loads that typeface again and
 * passes it with its path to the hosting PhotoEditorActivity.
 */
package lorvitix.images.editpack;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pvs.calendervideomaker.ui.utils.ScreenUtils;

public class FontStripBuilder {
	Context context;

	public FontStripBuilder(Context context) {
		this.context = context;
	}

	public static String[] fontPaths = {
		"font/myriad_pro.ttf",
		"font/curlz.ttf",
		"font/chiller.ttf",
		"font/forte.ttf",
		"font/gigi.ttf",
		"font/harington.ttf"
	};
	
	/**
	 * Adds views to the given layout without clearing it, so each call appends another full set.
	 */
	void populate(LinearLayout parentLayout) {
		int length = fontPaths.length;
		for (int i = 0; i < length; i++) {
			TextView fontElement = new TextView(context);
			fontElement.setText("AaBbCcDd");
			// The 16 dp side padding, converted to pixels, spaces the samples along the strip.
			int padding = ScreenUtils.dpToPx(16);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			fontElement.setPadding(padding,0,padding,0);
			fontElement.setGravity(Gravity.CENTER);
			fontElement.setTextSize(20f);
			fontElement.setLayoutParams(layoutParams);
			fontElement.setTag(i);
			fontElement.setOnClickListener(itemClickListener);

			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontPaths[i]);
			if (typeFace != null) {
				fontElement.setTypeface(typeFace);
			}
			parentLayout.addView(fontElement);			
		}
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag holds the loop index, which picks the path.
			int number = Integer.parseInt(String.valueOf(view.getTag()));
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontPaths[number]);
			if (typeFace != null) {
				((PhotoEditorActivity)context).setTextFont(typeFace, fontPaths[number]);
			}
		}
	};
}

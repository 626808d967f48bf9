/*
 * Builds the bottom toolbar for freehand drawing and wires it to a DrawingView, with a color mode,
 * an eraser mode, a stroke-size seek bar and a color slider. Both modes share the one seek bar.
 * Switching mode reloads the bar with that mode's saved width from the DrawingView. The Done
 * button hands the view's recorded strokes to the hosting PhotoEditorActivity. createView must run
 * before any listener fires, because it assigns every view field the listeners use.
 */
package lorvitix.images.editpack;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.utils.PreferenceManager;

public class DrawToolPanel implements SeekBar.OnSeekBarChangeListener {
	
	Context context;
	
	LayoutInflater inflater;
	
	DrawingView drawingView;
	
	SeekBar strokeSeekBar;
	
	TextView titleText;
	
	ColorSeekBar colorSlider;
	
	int mode;
	
	LinearLayout innerLayout;
	
	ImageButton eraserButton, colorButton;
	View eraserPanel, colorPanel;
	View divider;
	
	public DrawToolPanel(Context context, DrawingView drawingView, int mode) {
		this.drawingView = drawingView;
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mode = mode;
	}

	/**
	 * Inflates the layout for the orientation reported by PreferenceManager, binds the controls
	 * and starts in color mode: red paint, red color icon, and the seek bar showing the color
	 * width.
	 */
	public View createView() {
		View returnedView;
		if (PreferenceManager.getOrientation().equals("landscape")) {
			returnedView = inflater.inflate(R.layout.view_bottom_landdraw, null);
			// Only the landscape layout's divider is looked up, and every later use of divider
			// sits behind the same landscape check.
			divider = returnedView.findViewById(R.id.view_divider);
		} else {
			returnedView = inflater.inflate(R.layout.view_bottom_draw, null);
		}
		
		eraserButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_eraser);
		eraserButton.setOnClickListener(eraserClickListener);

		colorButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_color);
		colorButton.setOnClickListener(colorClickListener);

		eraserPanel = returnedView.findViewById(R.id.view_eraser);
		colorPanel = returnedView.findViewById(R.id.view_color);
		eraserPanel.setVisibility(View.GONE);
		
		innerLayout = (LinearLayout) returnedView.findViewById(R.id.ll_bottom_innerview);

		strokeSeekBar = (SeekBar) returnedView.findViewById(R.id.seekbar_stroke);
		strokeSeekBar.setOnSeekBarChangeListener(this);
		titleText = (TextView) returnedView.findViewById(R.id.tv_seek_title);
		
		colorSlider = (ColorSeekBar) returnedView.findViewById(R.id.colorSlider);
		colorSlider.setBarHeight(12f);
		colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
			@Override
			public void onColorChanged(int barID,int maxValue,int value) {
				// The slider's value is passed straight on as the paint color.
				drawingView.setPaintColor(value);
			}
		});
		
		if (PreferenceManager.getOrientation().equals("landscape")) {
			titleText.setText("");
		} else {
			titleText.setText("Stroke Size");
		}
		colorButton.setBackgroundResource(R.drawable.ic_photo_colorred);
		eraserButton.setBackgroundResource(R.drawable.ic_photo_eraserblack);
		drawingView.setPaintColor(Color.RED);
		// This setProgress call comes from code, so onProgressChanged ignores it and the view's
		// stroke width is left as it is.
		strokeSeekBar.setProgress(drawingView.getColorStroke());

		ImageButton doneButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_done);
		doneButton.setOnClickListener(doneClickListener);
		
		return returnedView;
	}
	
	/**
	 * Eraser mode is signalled by a transparent paint color. DrawingView reads that color to pick
	 * the CLEAR blend mode and to decide which width setStroke updates. So setPaintColor must run
	 * before setStroke here, or the eraser width would be written into the color width.
	 */
	View.OnClickListener eraserClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			titleText.setText("Eraser Size");
			if (PreferenceManager.getOrientation().equals("landscape")) {
				divider.setVisibility(View.GONE);
			}
			colorSlider.setVisibility(View.GONE);
			colorPanel.setVisibility(View.GONE);
			colorButton.setBackgroundResource(R.drawable.ic_photo_colorblack);
			eraserButton.setBackgroundResource(R.drawable.ic_photo_eraserred);
			eraserPanel.setVisibility(View.VISIBLE);
			drawingView.setPaintColor(Color.TRANSPARENT);
			strokeSeekBar.setProgress(drawingView.getEraserStroke());
			drawingView.setStroke(drawingView.getEraserStroke());
			fadeInInnerLayout();
		}
	};

	/**
	 * Returns to color mode, restoring the slider's current color with alpha and the saved color
	 * width, in the same color-before-width order as the eraser listener.
	 */
	View.OnClickListener colorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (PreferenceManager.getOrientation().equals("landscape")) {
				titleText.setText("");
				divider.setVisibility(View.VISIBLE);
			} else {
				titleText.setText("Stroke Size");
			}
			colorSlider.setVisibility(View.VISIBLE);
			colorButton.setBackgroundResource(R.drawable.ic_photo_colorred);
			eraserButton.setBackgroundResource(R.drawable.ic_photo_eraserblack);
			colorPanel.setVisibility(View.VISIBLE);
			eraserPanel.setVisibility(View.GONE);
			drawingView.setPaintColor(colorSlider.getColorWithAlpha());
			strokeSeekBar.setProgress(drawingView.getColorStroke());
			drawingView.setStroke(drawingView.getColorStroke());
			fadeInInnerLayout();
		}
	};
	
	/**
	 * Passes the view's stroke list as it stands, which is null unless setPathArr was called on
	 * the view.
	 */
	View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((PhotoEditorActivity)context).setPaths(drawingView.getPathArr());
		}
	};
	
	/**
	 * Starts the inner layout fully transparent and animates it to opaque over 400 ms. Clearing
	 * the listener drops any listener left on the view's reused animator.
	 */
	void fadeInInnerLayout() {
		//fade in inner layout
		innerLayout.setAlpha(0f);
		innerLayout.animate()
	    	.alpha(1f)
	    	.setDuration(400)
	    	.setListener(null);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags change the width. Progress set in code by the mode listeners is ignored,
		// since those listeners call setStroke themselves.
		if(fromUser) {
			drawingView.setStroke(progress);
		}
	}
 
	@Override
    public void onStartTrackingTouch(SeekBar seekBar) {}
 
	@Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}

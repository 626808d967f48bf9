/*
 * Plain holder for one photo's edit settings: adjustments, text items, transform and drawn
 * strokes.
 */
package lorvitix.images.editpack;

import android.graphics.Matrix;

import java.util.ArrayList;

public class PhotoEditState {

	public int brightness = 0;
	public ArrayList<TextItem> textItems = null;
	public int contrast = 0;
	public Matrix transform = null;
	public int saturation = 256;
	public ArrayList<PathStroke> paths;
}

package lorvitix.images.editpack;

import android.graphics.Matrix;

import java.util.ArrayList;

public class PhotoEditState {

	public int backgroundMode = 0;
	public ArrayList<TextItem> textItems = null;
	public int filterMode = 0;
	public Matrix transform = null;
	public int brightness = 256;
	public ArrayList<PathStroke> paths;
}

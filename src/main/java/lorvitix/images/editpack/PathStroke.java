/*
 * One recorded stroke; a transparent color marks an eraser stroke.
 */
package lorvitix.images.editpack;

import android.graphics.Path;

public class PathStroke {
	public Path path;
	public int color;
	public int eraserWidth;
	public int strokeWidth;
}

/*
 * Plain public-field holder for one picture's URI, ID, size and selection state.
 */
package model;

import android.net.Uri;

public class MediaItem {
    public Uri uri;
    public int id;
    public int selectedIndex;
    public int width;
    public int height;
    public boolean selected;
}

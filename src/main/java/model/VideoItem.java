/*
 * Holds a video's name, path and URI, all set once by the constructor, though the fields stay
 * public.
 */
package model;

import android.net.Uri;

public class VideoItem {
    public String name;
    public String path;
    public Uri uri;

    public VideoItem(String name, String path, Uri uri) {
        this.name = name;
        this.path = path;
        this.uri = uri;
    }
}

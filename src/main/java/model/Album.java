/*
 * Plain public-field holder describing one album and its cover.
 */
package model;

import android.net.Uri;

public class Album {
    public String name;
    public String bucketId;
    public Uri coverUri;
    public int imageId;
    public int count;
}

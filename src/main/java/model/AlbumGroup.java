/*
 * Plain public-field holder grouping media items under one bucket ID.
 */
package model;

import java.util.ArrayList;

public class AlbumGroup {
    public String bucketId;
    public ArrayList<MediaItem> items;
    public int count;
    public String path;
}

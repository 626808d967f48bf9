/*
 * Public-field record for one selected frame, with flags for its source and its render state;
 * getSortOrder returns sortOrder.
 */
package model;

public class FrameInfo {
    // a URI string, "content://..." or "file://..."
    public String path;
    public boolean localFile;
    public int sortOrder;
    public int imageId;
    public int parentId;
    // selection order / grid position
    public int position;
    public boolean fromFolder;
    public boolean fromPhotoList;
    public boolean isPending;
    public boolean groupEnd;
    public int type;
    public int audioIndex;
    public boolean isRendered;
    public boolean isVisible;

    public int getSortOrder() {
        return sortOrder;
    }
}

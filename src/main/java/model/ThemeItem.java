/*
 * Plain public-field holder for a titled theme path and whether it is selected.
 */
package model;

public class ThemeItem {
    public String title;
    public String path;
    public boolean selected;
}

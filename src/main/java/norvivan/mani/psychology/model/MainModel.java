/*
 * Plain holder for a category's display name and image resource id.
 */
package norvivan.mani.psychology.model;

public class MainModel {
    public String categoryName;
    public int background;
}

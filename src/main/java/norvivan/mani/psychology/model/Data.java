/*
 * Plain holder for one entry's text, category, position index, read and bookmark flags.
 */
package norvivan.mani.psychology.model;

public class Data {
    public String id;
    public String value;
    public String main_category;
    public String item_index;
    public String read_status;
    public String bookmark;
}

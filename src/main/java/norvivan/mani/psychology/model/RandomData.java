/*
 * Shared static list of entries, accessible anywhere without an instance.
 */
package norvivan.mani.psychology.model;

import java.util.ArrayList;

public class RandomData {
    public static ArrayList<Data> arrayList  = new ArrayList<>();
}

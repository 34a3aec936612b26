/*
 * getCategoryData builds the main list's rows, pairing each name with the image at the same index.
 * insertData fills dbHelper with every fact, one row per string. Both methods read their arrays
 * from the app's resources and recycle the TypedArray once the loop is done.
 */
package norvivan.mani.psychology;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;

import norvivan.mani.psychology.model.MainModel;

/**
 * Reads the categories and the facts that ship in res/values/facts.xml. A category's number is
 * its position in R.array.category_names, R.array.category_images and R.array.facts.
 */
public class DataGenerator {

    public static ArrayList<MainModel> getCategoryData(Context context) {
        Resources resources = context.getResources();
        String[] names = resources.getStringArray(R.array.category_names);
        TypedArray images = resources.obtainTypedArray(R.array.category_images);
        ArrayList<MainModel> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            MainModel obj = new MainModel();
            obj.categoryName = names[i];
            // -1 comes back when the entry at i is not a resource reference.
            obj.background = images.getResourceId(i, -1);
            items.add(obj);
        }
        images.recycle();
        return items;
    }

    public static void insertData(DBHelper dbHelper, Context context) {
        Resources resources = context.getResources();
        TypedArray facts = resources.obtainTypedArray(R.array.facts);
        for (int category = 0; category < facts.length(); category++) {
            String[] values = resources.getStringArray(facts.getResourceId(category, -1));
            for (int index = 0; index < values.length; index++) {
                // Category and position go in as strings, so the third string of the second fact
                // array is stored with "1" and "2"; the last two values are always "0".
                dbHelper.insertData(String.valueOf(category), String.valueOf(index), values[index], "0", "0");
            }
        }
        facts.recycle();
    }
}

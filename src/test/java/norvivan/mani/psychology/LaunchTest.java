/*
 * Starts the main screen once under Robolectric and checks what the first start leaves behind. The
 * expected row count is summed over the string arrays that R.array.facts refers to, and it must
 * hold both after launch and after App.onCreate runs a second time. Each category row is then
 * bound by hand and compared with category_names, and the database's first fact of each category
 * with the first entry of the matching array.
 */
package norvivan.mani.psychology;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import norvivan.mani.psychology.activity.MainActivity;
import norvivan.mani.psychology.adapter.MainAdapter;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartSeedsOnceAndListsEveryCategoryInOrder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Resources res = activity.getResources();
        TypedArray facts = res.obtainTypedArray(R.array.facts);
        int shipped = 0;
        for (int i = 0; i < facts.length(); i++) {
            // getResourceId gives its default 0 for an entry that is not a reference, and
            // getStringArray(0) then throws.
            shipped += res.getStringArray(facts.getResourceId(i, 0)).length;
        }
        assertEquals(shipped, App.getDB().numberOfRows());
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(shipped, App.getDB().numberOfRows());

        RecyclerView list = activity.findViewById(R.id.main_recycler);
        MainAdapter adapter = (MainAdapter) list.getAdapter();
        String[] names = res.getStringArray(R.array.category_names);
        assertEquals(names.length, adapter.getItemCount());
        for (int i = 0; i < names.length; i++) {
            MainAdapter.OriginalViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            assertEquals(names[i], row.name.getText().toString());
            String firstFact = res.getStringArray(facts.getResourceId(i, 0))[0];
            assertEquals(firstFact, App.getDB().getMainCategoryData(i).get(0).value);
        }
    }
}

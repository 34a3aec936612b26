/*
 * Drives a real MainActivity under Robolectric. Each test opens a SubCategoryFragment from a
 * category row, a drawer entry or the toolbar, finds it through the fragment manager, and checks
 * its rows against what DBHelper returns. Taps on rows start ContentActivity, which openRow builds
 * from the captured intent to check the fact it shows. The database is App's shared one, so a test
 * that changes read or bookmark state sees its own changes through db.
 */
package norvivan.mani.psychology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import norvivan.mani.psychology.activity.ContentActivity;
import norvivan.mani.psychology.activity.MainActivity;
import norvivan.mani.psychology.adapter.SubCategoryAdapter;
import norvivan.mani.psychology.fragment.SubCategoryFragment;
import norvivan.mani.psychology.model.Data;
import norvivan.mani.psychology.model.RandomData;

/** The fact lists that MainActivity opens, and the screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class FactListTest {

    private MainActivity main;
    private DBHelper db;

    @Before
    public void startApp() {
        // setup runs create, start and resume, so the views exist when each test starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // db is the instance the activity uses, so its rows are the ones the screens show.
        db = App.getDB();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SubCategoryFragment shownList() {
        // Idling first lets pending fragment transactions finish. The last SubCategoryFragment
        // found is returned, or null when none is attached, which is how the tests see a list
        // close.
        idle();
        SubCategoryFragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SubCategoryFragment) shown = (SubCategoryFragment) fragment;
        }
        return shown;
    }

    private SubCategoryFragment openCategory(int position) {
        RecyclerView categories = main.findViewById(R.id.main_recycler);
        // The main list was laid out by setup, so the holder for a visible position exists.
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shownList();
    }

    private SubCategoryFragment openFromDrawer(int id) {
        main.findViewById(id).performClick();
        return shownList();
    }

    private static SubCategoryAdapter.OriginalViewHolder row(SubCategoryFragment list, int position) {
        RecyclerView rows = list.getView().findViewById(R.id.sub_recycler);
        rows.measure(0, 0);
        // A detached RecyclerView has no size and creates no holders. Laying it out at 1080 by
        // 4000 pixels binds enough rows for the small positions used here; a row outside that
        // height would come back null.
        rows.layout(0, 0, 1080, 4000);
        return (SubCategoryAdapter.OriginalViewHolder) rows.findViewHolderForAdapterPosition(position);
    }

    private static ArrayList<String> values(ArrayList<Data> data) {
        ArrayList<String> values = new ArrayList<>();
        // Lists are compared by their text values.
        for (Data d : data) values.add(d.value);
        return values;
    }

    /** Opens the row's fact as the list does and returns the text ContentActivity shows. */
    private String openRow(SubCategoryFragment list, int position) {
        row(list, position).itemView.performClick();
        // This is the intent the row tap sent, taken from the shadow instead of being started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        idle();
        ViewPager2 pager = content.findViewById(R.id.viewPager2);
        assertEquals(position, pager.getCurrentItem());
        // ViewPager2 holds its pages in an inner RecyclerView, its only child.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return ((TextView) pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void aCategoryShowsItsFactsNameAndImage() {
        SubCategoryFragment list = openCategory(2);
        assertEquals(main.getResources().getStringArray(R.array.category_names)[2],
                ((TextView) list.getView().findViewById(R.id.cat_title_id)).getText().toString());
        // Position 2 of the main list uses R.drawable.category_3.
        assertEquals(R.drawable.category_3, list.obj.background);
        assertEquals(values(db.getMainCategoryData(2)), values(list.arrayList));
        // Row 1's text matches the database, so the row order follows getMainCategoryData.
        assertEquals(db.getMainCategoryData(2).get(1).value, row(list, 1).value.getText().toString());
    }

    @Test
    public void openingAFactShowsItAndMarksItRead() {
        SubCategoryFragment list = openCategory(1);
        // The fact is taken from the list before it is opened, and its stored read_status must
        // become "1" once ContentActivity shows it.
        Data fact = list.arrayList.get(2);
        assertEquals(fact.value, openRow(list, 2));
        assertEquals("1", db.getData(Integer.parseInt(fact.id)).get(0).read_status);
    }

    @Test
    public void readMarkAndBookmarkToggleOnAndOff() {
        SubCategoryFragment list = openCategory(0);
        int id = Integer.parseInt(list.arrayList.get(0).id);
        // The row is fetched again after every click because notifyItemChanged rebinds, possibly
        // into another holder.
        row(list, 0).read.performClick();
        assertEquals("1", db.getData(id).get(0).read_status);
        assertEquals(main.getString(R.string.read), row(list, 0).read.getText().toString());
        row(list, 0).read.performClick();
        assertEquals("0", db.getData(id).get(0).read_status);
        assertEquals(main.getString(R.string.unread), row(list, 0).read.getText().toString());

        row(list, 0).bookmark.performClick();
        assertEquals("1", db.getData(id).get(0).bookmark);
        assertEquals(R.drawable.favorite1, shadowOf(row(list, 0).bookmark.getDrawable()).getCreatedFromResId());
        row(list, 0).bookmark.performClick();
        assertEquals("0", db.getData(id).get(0).bookmark);
        assertEquals(R.drawable.favorite0, shadowOf(row(list, 0).bookmark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void copyPutsTheFactOnTheClipboard() {
        SubCategoryFragment list = openCategory(3);
        row(list, 1).copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(list.arrayList.get(1).value, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aListClosesWithItsButtonAndWithTheBackKey() {
        openCategory(0).getView().findViewById(R.id.bt_close).performClick();
        assertNull(shownList());
        openCategory(0);
        // A full key press, down then up, must close the list without finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(shownList());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backClosesAnOpenListAndThenTheDrawerBeforeAskingToLeave() {
        openCategory(0);
        // The first back closes the open list; the second, with the drawer open, must only close
        // the drawer.
        main.onBackPressed();
        assertNull(shownList());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides shut as frames are drawn; computeScroll stands in for the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Neither exit prompt appears: there is no fragment tagged "Dialog" and no started
        // activity.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Dialog"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theScreenRecreatesWhileAListIsOpen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        openCategory(1);
        main = controller.recreate().get();
        // The list does not come back after the activity is recreated.
        assertNull(shownList());
    }

    @Test
    public void drawerBrainyFactsOpensCategoryFive() {
        SubCategoryFragment list = openFromDrawer(R.id.brainy_facts);
        assertEquals(main.getString(R.string.brainy_facts),
                ((TextView) list.getView().findViewById(R.id.cat_title_id)).getText().toString());
        // The drawer entry shows category 5's facts under the brainy_facts title, not under a
        // category name.
        assertEquals(values(db.getMainCategoryData(5)), values(list.arrayList));
    }

    @Test
    public void drawerRandomFactsListsEveryFactOnceAndOpensTheSameFact() {
        SubCategoryFragment list = openFromDrawer(R.id.random_facts);
        // This is the same object as RandomData.arrayList. With the size equal to numberOfRows and
        // no repeated id, every stored fact appears exactly once.
        assertSame(RandomData.arrayList, list.arrayList);
        HashSet<String> ids = new HashSet<>();
        for (Data d : list.arrayList) ids.add(d.id);
        assertEquals(db.numberOfRows(), list.arrayList.size());
        assertEquals(list.arrayList.size(), ids.size());
        // Opening row 3 shows the same fact, so the pager reads the list in the order shown.
        assertEquals(list.arrayList.get(3).value, openRow(list, 3));
    }

    @Test
    public void drawerFactOfTheDayAlwaysShowsAStoredFact() {
        // 200 taps give many draws of the random pick. Each intent's main_category carries a row
        // id from 1 to numberOfRows, not a category.
        for (int i = 0; i < 200; i++) {
            main.findViewById(R.id.fact_of_the_day).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            int id = Integer.parseInt(intent.getStringExtra("main_category"));
            assertTrue("row id " + id, id >= 1 && id <= db.numberOfRows());
            // Only the first three are opened in ContentActivity, to check that the shown text
            // matches that row.
            if (i < 3) {
                ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
                idle();
                assertEquals(db.getData(id).get(0).value, ((TextView) content.findViewById(R.id.tvTitle)).getText().toString());
            }
        }
    }

    @Test
    public void bookmarksFromDrawerAndToolbarListOnlyBookmarkedFacts() {
        ArrayList<Data> all = db.getAllData();
        // Facts 4 and 9 in getAllData order are bookmarked, so the list must show exactly those
        // two, in that order.
        db.updateBookmark(Integer.valueOf(all.get(4).id), "1");
        db.updateBookmark(Integer.valueOf(all.get(9).id), "1");
        ArrayList<String> expected = new ArrayList<>();
        expected.add(all.get(4).value);
        expected.add(all.get(9).value);

        SubCategoryFragment list = openFromDrawer(R.id.bookmarks);
        assertEquals(expected, values(list.arrayList));
        // Row 1 of the bookmarks list opens fact 9, its own fact, not row 1 of all the data.
        assertEquals(all.get(9).value, openRow(list, 1));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The list is closed first, so the toolbar tap below must open a new one.
        list.getView().findViewById(R.id.bt_close).performClick();
        idle();
        // action_rate's action view is the toolbar control that opens the bookmarks list.
        assertNotNull(toolbar.getMenu().findItem(R.id.action_rate).getActionView());
        toolbar.getMenu().findItem(R.id.action_rate).getActionView().performClick();
        assertEquals(expected, values(shownList().arrayList));
    }
}

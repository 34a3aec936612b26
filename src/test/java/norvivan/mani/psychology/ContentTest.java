/*
 * Each test starts from the same state: category 0's facts read from DBHelper, the third of them
 * bookmarked, and ContentActivity built with the extras a list row sends for its first fact. The
 * tests then press the activity's buttons or move its ViewPager2, and check both the views and the
 * stored rows. This catches a screen that changes without saving, as well as a save the screen
 * fails to show. idle runs the main-looper work that page changes and clicks post.
 */
package norvivan.mani.psychology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import norvivan.mani.psychology.activity.ContentActivity;
import norvivan.mani.psychology.model.Data;

/** The fact pager and its buttons, on category 0 as a list opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private ContentActivity content;
    private DBHelper db;
    private ArrayList<Data> facts;

    @Before
    public void openFirstFact() {
        db = App.getDB();
        facts = db.getMainCategoryData(0);
        // The bookmark is set before the activity is built, so the page for fact 2 must read the
        // mark from the database.
        db.updateBookmark(Integer.valueOf(facts.get(2).id), "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class);
        // position 0 opens the pager on the first fact and main_category "0" names the category.
        intent.putExtra("position", 0);
        intent.putExtra("main_category", "0");
        intent.putExtra("random", false);
        content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView title() {
        return content.findViewById(R.id.tvTitle);
    }

    private int bookmarkIcon() {
        // Reads, through the Robolectric shadow, the resource id the ImageView's drawable was
        // built from.
        return shadowOf(((ImageView) content.findViewById(R.id.bookmarks)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        content.findViewById(id).performClick();
    }

    @Test
    public void pagingMarksEachFactReadAndShowsItsBookmark() {
        ViewPager2 pager = content.findViewById(R.id.viewPager2);
        assertEquals(facts.get(0).value, title().getText().toString());
        // With smoothScroll false the page switches at once, so idle alone lets the page callbacks
        // run.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals("1", db.getData(Integer.parseInt(facts.get(2).id)).get(0).read_status);
        assertEquals(R.drawable.favorite1, bookmarkIcon());
        pager.setCurrentItem(1, false);
        idle();
        assertEquals("1", db.getData(Integer.parseInt(facts.get(1).id)).get(0).read_status);
        assertEquals(R.drawable.favorite0, bookmarkIcon());
        // Fact 3 was never shown and stays unread, so only shown pages are marked.
        assertEquals("0", db.getData(Integer.parseInt(facts.get(3).id)).get(0).read_status);
    }

    @Test
    public void backgroundButtonCyclesThroughTheBackgrounds() {
        TypedArray backgrounds = content.getResources().obtainTypedArray(R.array.background);
        View layout = content.findViewById(R.id.content_layout);
        for (int i = 0; i < 17; i++) {
            click(R.id.color_btn);
            // Click i shows background i mod 16, so the seventeenth click, i = 16, wraps back to
            // the first entry of R.array.background.
            assertEquals(backgrounds.getResourceId(i % 16, 0), shadowOf(layout.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void fontButtonSetsTheNextFont() {
        String[] fonts = content.getResources().getStringArray(R.array.font);
        // There are fonts.length + 1 clicks: the first sets fonts[0], and the last wraps round to
        // fonts[0] again.
        for (int i = 0; i <= fonts.length; i++) {
            click(R.id.font_btn);
            assertEquals(Typeface.createFromAsset(content.getAssets(), fonts[i % fonts.length]), title().getTypeface());
        }
    }

    @Test
    public void copyAndShareCarryTheFact() {
        click(R.id.copy_btn);
        ClipboardManager clipboard = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(facts.get(0).value, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.share_btn);
        Intent chooser = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the start is checked, so more text may follow the fact in the share.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(facts.get(0).value));
    }

    @Test
    public void bookmarkButtonTogglesEachPress() {
        int id = Integer.parseInt(facts.get(0).id);
        click(R.id.bookmark_btn);
        assertEquals("1", db.getData(id).get(0).bookmark);
        assertEquals(R.drawable.favorite1, bookmarkIcon());
        click(R.id.bookmark_btn);
        assertEquals("0", db.getData(id).get(0).bookmark);
        assertEquals(R.drawable.favorite0, bookmarkIcon());
        click(R.id.bookmark_btn);
        assertEquals("1", db.getData(id).get(0).bookmark);
        ViewPager2 pager = content.findViewById(R.id.viewPager2);
        pager.setCurrentItem(1, false);
        idle();
        // Leaving the page and coming back must show the stored mark again, not just the icon left
        // from the last press.
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(R.drawable.favorite1, bookmarkIcon());
    }

    @Test
    public void noAdLoadsAndBackLeaves() {
        // The ad view must stay hidden when no ad has loaded.
        assertEquals(View.GONE, content.findViewById(R.id.ad_view).getVisibility());
        content.onBackPressed();
        assertTrue(content.isFinishing());
    }
}

/*
 * Drives the main screen's drawer entries, back press and rate prompt under Robolectric and checks
 * the intents, toasts and dialogs they produce. click performs a click, runs the main looper and
 * pops the next started intent, while handle makes an intent resolvable. Because the @Before step
 * makes unresolved intents fail, what is registered with handle decides which branch the app
 * takes. Back-press tests go through backUntil, which presses back until the wanted one of two
 * outcomes appears.
 */
package norvivan.mani.psychology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import norvivan.mani.psychology.activity.AboutActivity;
import norvivan.mani.psychology.activity.Alert;
import norvivan.mani.psychology.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    /**
     * App id expected in the store links the rate entry builds.
     */
    private static final String PKG = "norvivan.mani.psychology";

    @Before
    public void failStartsNothingHandles() {
        // Robolectric then throws ActivityNotFoundException, as a device does, for intents
        // that no registered activity resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when the click started nothing. getNextStartedActivity removes the intent it
     * returns, so each call reads one start only once.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(intent, info);
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void drawerEntriesCloseShareRateMailAndOpenTheStore() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Home closes the drawer without starting any screen.
        assertNull(click(activity, R.id.home));
        // Robolectric draws no frames, so the closing slide is run to its end by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer to where the advanced clock puts the slide, and the idle
        // that follows runs the work that step posts.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        String rateWeb = "http://play.google.com/store/apps/details?id=" + PKG;
        String moreWeb = "http://play.google.com/store/apps/developer?id=SampleStudio";
        // Only the web store links resolve here, so rate and more apps must fall back to them; no
        // chooser resolves yet, so feedback must show the toast instead of throwing.
        handle(view(rateWeb));
        handle(view(moreWeb));
        assertEquals(Uri.parse(rateWeb), click(activity, R.id.rate).getData());
        assertEquals(Uri.parse(moreWeb), click(activity, R.id.more_apps).getData());
        click(activity, R.id.feedback);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());

        // Once the market links and the chooser resolve as well, rate and more apps prefer the
        // market links over the web ones still registered, and mail and share go through a
        // chooser.
        handle(view("market://details?id=" + PKG));
        handle(view("market://search?q=pub:SampleStudio"));
        handle(new Intent(Intent.ACTION_CHOOSER));
        assertEquals(Uri.parse("market://details?id=" + PKG), click(activity, R.id.rate).getData());
        assertEquals(Uri.parse("market://search?q=pub:SampleStudio"),
                click(activity, R.id.more_apps).getData());
        Intent mail = click(activity, R.id.feedback);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("message/rfc822",
                mail.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        Intent share = click(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(activity.getString(R.string.share_message),
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                        .getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Intent started = click(launch(), R.id.about);
        // The started intent is reused to build AboutActivity, so any extras it carries reach the
        // screen.
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals(about.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version " + BuildConfig.VERSION_NAME,
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** Presses back until the chosen outcome appears; the other one is undone. */
    private static Object backUntil(MainActivity activity, boolean sheet) {
        // A back press can end in either outcome, so pressing is repeated up to 200 times before
        // the test fails; an unwanted sheet is dismissed so the next press starts from the main
        // screen.
        for (int i = 0; i < 200; i++) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment shown = (DialogFragment)
                    activity.getSupportFragmentManager().findFragmentByTag("Dialog");
            // Read on every pass, even when unused, so an Alert start from an unwanted pass is
            // dropped and never returned for a later one.
            Intent alert = shadowOf(activity).getNextStartedActivity();
            if (shown != null) {
                if (sheet) return shown;
                shown.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            } else if (!sheet) {
                assertEquals(Alert.class.getName(), alert.getComponent().getClassName());
                return alert;
            }
        }
        throw new AssertionError("back never chose the " + (sheet ? "sheet" : "alert"));
    }

    @Test
    public void backSheetLeavesOrStays() {
        MainActivity activity = launch();
        DialogFragment sheet = (DialogFragment) backUntil(activity, true);
        // Stay must remove the sheet and leave the main screen running.
        sheet.requireDialog().findViewById(R.id.stay_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
        assertFalse(activity.isFinishing());

        sheet = (DialogFragment) backUntil(activity, true);
        sheet.requireDialog().findViewById(R.id.exit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAlertLeavesOrStays() {
        MainActivity activity = launch();
        Intent started = (Intent) backUntil(activity, false);
        // Alert is built from the intent the main screen started, so it gets whatever extras that
        // intent carries; a fresh instance is built for each button.
        Alert stay = Robolectric.buildActivity(Alert.class, started).setup().get();
        stay.findViewById(R.id.stay_btn).performClick();
        assertTrue(stay.isFinishing());
        assertFalse(activity.isFinishing());

        Alert leave = Robolectric.buildActivity(Alert.class, started).setup().get();
        leave.findViewById(R.id.exit_btn).performClick();
        // Robolectric's finishAffinity finishes only the calling activity, so MainActivity
        // finishing under the Alert cannot be observed here.
        assertTrue(leave.isFinishing());
    }

    @Test
    public void ratePromptFromThirdLaunchUntilDeclined() {
        launch();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(prompt.getContext().getString(R.string.rate_message),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The negative button declines, and declining must stop the prompt on all later launches.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // Clears the last recorded dialog, so a null afterwards proves the fourth launch showed
        // none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

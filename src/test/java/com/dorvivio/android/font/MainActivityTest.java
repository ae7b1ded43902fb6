/*
 * Drives the launched app's main screen under Robolectric and checks each action: the splash
 * before the main screen, the font-setting shortcuts and their fallbacks, the loading dialog
 * before the font list, the rating dialog, and the store and policy links. Each test starts from
 * Host.launch, which returns only after the splash has closed. It then taps views by id and reads
 * the intents, toasts and dialogs that Robolectric records. Dialog and toast lookups take the
 * latest one shown, so each check reads them right after the tap that made them. checkRatingRules
 * and message are shared with the font-list test, so both screens are held to the same rating
 * rules.
 */
package com.dorvivio.android.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsSplashThenMainScreen() throws Exception {
        // The cast holds only if the manifest's launcher is the generated subclass, whose toolbar
        // and rateText fields the tests read directly.
        MainActivity_ main = (MainActivity_) Host.launch().get();
        assertTrue(app instanceof BundleApplication_);
        // Index 0 is the first dialog shown in this test, which launch leaves as the splash.
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        assertTrue(splash instanceof Splash);
        assertFalse(splash.isShowing());
        // Progress at 100 shows the splash ran to the end before it closed, rather than being cut
        // short.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        assertEquals(main.toolbar.getTitle(), main.getSupportActionBar().getTitle());
        assertEquals("Font Bundle", main.toolbar.getTitle());
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.action_privacy));
    }

    @Test
    public void recreatedMainScreenSkipsSplash() throws Exception {
        ActivityController<? extends Activity> controller = Host.launch();
        int shown = ShadowDialog.getShownDialogs().size();
        controller.recreate();
        // A condition that is already true makes waitUntil run the main looper's due work once and
        // return, so posted work finishes before the count is read.
        Host.waitUntil(() -> true);
        // An unchanged count means the recreated screen opened no second splash.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void changeOpensFontPickerElseFallsBack() throws Exception {
        MainActivity_ main = (MainActivity_) Host.launch().get();
        main.findViewById(R.id.change_image).performClick();
        // Without checkActivities, Robolectric records a start even when nothing resolves it, so
        // the picker intent is captured here.
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.flipfont.FontListProgressActivity"),
                picker.getComponent());
        // assertEquals on the flags requires NEW_TASK to be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, picker.getFlags());
        // From here a start that nothing resolves throws
        shadowOf(app).checkActivities(true);
        ResolveInfo display = new ResolveInfo();
        display.activityInfo = new ActivityInfo();
        display.activityInfo.packageName = "com.android.settings";
        display.activityInfo.name = "DisplaySettings";
        // Only display settings resolves, so the fallback can start while the picker start throws.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_DISPLAY_SETTINGS), display);
        // The text view takes the same path as the image beside it.
        main.findViewById(R.id.change_text).performClick();
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ComponentName easy = new ComponentName("com.sec.android.easysettings", "com.sec.android.easysettings.font.FontSetting");
        // Once this component resolves, the same tap is expected to choose it over display
        // settings.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(easy);
        main.findViewById(R.id.change_image).performClick();
        Intent easySetting = shadowOf(app).getNextStartedActivity();
        assertEquals(easy, easySetting.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, easySetting.getFlags());
    }

    @Test
    public void testShowsAdThenFontList() throws Exception {
        MainActivity_ main = (MainActivity_) Host.launch().get();
        main.findViewById(R.id.test_image).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", message(loading));
        // peek leaves the intent queued, so the next line can still take it.
        Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(loading.isShowing());
        assertEquals(TestActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testOpensFontListWhenAdFailsUnlessFinishing() throws Exception {
        MainActivity_ main = (MainActivity_) Host.launch().get();
        // With no active network, the ad load reports a failure instead of loading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.test_text).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Host.waitUntil(() -> !loading.isShowing());
        assertEquals(TestActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second tap's ad failure arrives on the main looper after finish, and by then the
        // screen must start nothing.
        main.findViewById(R.id.test_text).performClick();
        main.finish();
        Dialog again = ShadowDialog.getLatestDialog();
        Host.waitUntil(() -> !again.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rateDialogRulesOnMainScreen() throws Exception {
        MainActivity_ main = (MainActivity_) Host.launch().get();
        checkRatingRules(main, () -> main.findViewById(R.id.rate_image).performClick());
    }

    @Test
    public void onceRatedRateShowsAdAndNoFontList() throws Exception {
        ActivityController<? extends Activity> controller = Host.launch();
        MainActivity_ main = (MainActivity_) controller.get();
        // The font list that test() opened must not open again after a later ad
        main.findViewById(R.id.test_image).performClick();
        // getNextStartedActivity removes the font-list intent, so the final assertNull sees only
        // starts made after the rating.
        Host.waitUntil(() -> shadowOf(app).getNextStartedActivity() != null);
        rate(() -> main.rateText.performClick(), 4);
        // Pausing and resuming lets the screen read the stored rating again and relabel the
        // button.
        controller.pause().resume();
        assertEquals(main.getString(R.string.main_suggest), main.rateText.getText().toString());
        main.rateText.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", message(loading));
        Host.waitUntil(() -> !loading.isShowing());
        // The ad's close is posted after the loading dialog goes, so one more pass delivers it
        // before the check.
        Host.waitUntil(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void moreOpensStoreElseToasts() throws Exception {
        MainActivity_ main = (MainActivity_) Host.launch().get();
        main.findViewById(R.id.more_image).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bundle.finder", store.getDataString());
        // From here an unresolved store start throws, and the screen is expected to show a toast
        // instead.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.more_text).performClick();
        assertEquals(main.getString(R.string.play_store_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyMenuOpensPolicy() throws Exception {
        MainActivity_ main = (MainActivity_) Host.launch().get();
        shadowOf(main).clickMenuItem(R.id.action_privacy);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/PrivacyPolicy.html", policy.getDataString());
    }

    /**
     * Runs the rating dialog's rules on a screen whose tap opens it: 0 stars asks again, Cancel
     * and 0 stars store nothing, 1 to 4 stars thank, 5 stars open the app's store listing.
     */
    static void checkRatingRules(Activity screen, Runnable tap) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = BundleApplication.getPreferences(screen);
        // With 0 stars, the positive button shows a toast and opens a fresh dialog in place of
        // this one.
        AlertDialog first = rate(tap, 0);
        assertEquals("Rate Font Bundle", shadowOf(first).getTitle().toString());
        assertTrue(((TextView) first.findViewById(R.id.rate_text)).getText().toString().contains("Font Bundle"));
        assertFalse(shadowOf(first).isCancelable());
        assertEquals(screen.getString(R.string.rating_toast_stars), ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different instance proves the dialog was rebuilt, not merely left open.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel after a refused rating stores no RATED key.
        assertFalse(prefs.contains("RATED"));
        rate(tap, 4);
        assertEquals(screen.getString(R.string.rating_toast_stars_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("RATED", false));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Clearing RATED lets the next tap open the dialog again, since a rated main screen shows
        // an ad instead.
        prefs.edit().clear().commit();
        rate(tap, 5);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.dorvivio.android.font.bundle68", store.getDataString());
        assertTrue(prefs.getBoolean("RATED", false));
    }

    /**
     * Taps, runs the main looper so the dialog appears, sets the stars, presses the positive
     * button, then runs the looper again so any toast, reopened dialog or store start is in place.
     * Returns the dialog it pressed so callers can compare it with a reopened one.
     */
    private static AlertDialog rate(Runnable tap, int stars) throws InterruptedException {
        tap.run();
        Host.waitUntil(() -> true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> true);
        return dialog;
    }

    /**
     * The cast throws ClassCastException if the latest dialog is not a progress dialog, so callers
     * must read it straight after the loading dialog appears.
     */
    static String message(Dialog dialog) {
        return shadowOf((ProgressDialog) dialog).getMessage().toString();
    }
}

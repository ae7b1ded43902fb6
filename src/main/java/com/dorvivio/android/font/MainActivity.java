/*
 * Main screen: it shows a splash with an interstitial ad, loads a banner, and sends button clicks
 * to the system font settings, a test screen, a rating dialog or a store page. The test and rate
 * buttons share one interstitial; InterstitialAdListener shows it once loaded and, when it closes
 * or fails, runs the pending adLoadRunner set by test(). A "RATED" flag in the package preferences
 * makes the rate button show an ad instead of the dialog, and makes onResume change the label
 * text. Annotated views are bound by MainActivity_ after this onCreate, so they are used only from
 * init() onward.
 */
package com.dorvivio.android.font;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.menu_main)
public class MainActivity extends AppCompatActivity {
    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;
    @ViewById(R.id.rate_text)
    protected TextView rateText;
    @ViewById(R.id.banner)
    protected AdView bannerAdView;
    /**
     * Lets the test runnable reach this activity without holding it strongly, and skip the start
     * when the activity is gone or finishing.
     */
    WeakReference<Activity> weakReference;

    private ProgressDialog progressDialog;

    private InterstitialAd admobAd;
    /**
     * Action queued by test() to open the test screen after the interstitial; the listener runs it
     * once and then replaces it with a no-op.
     */
    private Runnable adLoadRunner;

    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weakReference = new WeakReference<Activity>(this);
        prefs = BundleApplication.getPreferences(this);
        MobileAds.initialize(this, getString(R.string.app_id));
        // The splash is skipped only when restoring state saved by onSaveInstanceState, for
        // example after a rotation; a fresh start has null state and always shows it.
        if (savedInstanceState != null && savedInstanceState.getBoolean("AdShown", false)) {
            // Do nothing
        } else {
            // Show splash with interstitial
            new Splash(this, getString(R.string.interstitial_id)).show();
        }
        // Create interstitial ad
        admobAd = new InterstitialAd(this);
        // This interstitial is separate from the splash's own ad and is loaded only on demand, by
        // test() and rate().
        admobAd.setAdUnitId(getString(R.string.interstitial_id));
        admobAd.setAdListener(new InterstitialAdListener());
    }

    @AfterViews
    protected void init() {
        // Runs after the views are bound, so toolbar and bannerAdView are set here, unlike during
        // onCreate.
        setSupportActionBar(toolbar);
        // Load banner ad
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    @OptionsItem(R.id.action_privacy)
    protected void actionPrivacy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/PrivacyPolicy.html"));
        startActivity(browserIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If previously rated, change text
        if (prefs.getBoolean("RATED", false)) {
            // The text is switched to the suggest string once the flag is true; there is no branch
            // that restores the original text.
            rateText.setText(R.string.main_suggest);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The splash was shown when this screen started, so one recreated from this state skips it.
        outState.putBoolean("AdShown", true);
    }

    @Override
    protected void onDestroy() {
        bannerAdView.destroy();
        super.onDestroy();
    }

    /**
     * Shared by test() and rate(): a load shows the ad at once, while a failure or close ends the
     * wait by running any pending action, so the test screen opens whether or not an ad was seen.
     */
    class InterstitialAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Dismissed here as well as on load, so a failed request does not leave the spinner
            // up.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (adLoadRunner != null) {
                adLoadRunner.run();
                // Swapped for a no-op after one run, so a later close or failure, for example from
                // an ad loaded by rate(), does not open the test screen again.
                adLoadRunner = new Runnable() {
                    @Override
                    public void run() {
                        // Do nothing
                    }
                };
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Shows the ad as soon as it loads, so each load request from test() or rate() ends in
            // an ad whenever one arrives.
            admobAd.show();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (adLoadRunner != null) {
                adLoadRunner.run();
                adLoadRunner = new Runnable() {
                    @Override
                    public void run() {
                        // Do nothing
                    }
                };
            }
        }
    }

    @Click(R.id.change_image)
    protected void change() {
        // Tries three targets in turn: a font list screen in the system settings package, then a
        // font settings screen in another settings package, then the general display settings. If
        // a target cannot be started, for example with ActivityNotFoundException when the
        // component is absent, control falls through to the next one.
        try {
            Intent it = new Intent();
            it.setClassName("com.android.settings", "com.android.settings.flipfont.FontListProgressActivity");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception ex) {
            try {
                Intent it = new Intent();
                it.setClassName("com.sec.android.easysettings", "com.sec.android.easysettings.font.FontSetting");
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (Exception ex1) {
                // This last fallback is not wrapped, so an exception here propagates out of the
                // click handler.
                Intent it = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        }
    }

    @Click(R.id.change_text)
    protected void change2() {
        change();
    }

    @Click(R.id.test_image)
    protected void test() {
        // Load interstitial ad, then open the test screen
        progressDialog = ProgressDialog.show(this, null, "Loading...");
        // The spinner shown just above stays up until the listener sees the ad load or fail.
        AdRequest adRequest = new AdRequest.Builder().build();
        admobAd.loadAd(adRequest);
        // The listener runs this only on close or failure, so the test screen opens after the ad
        // rather than before it.
        adLoadRunner = new Runnable() {
            @Override
            public void run() {
                // The reference is checked before use because it may already be cleared; a
                // finishing activity must not start a new screen.
                if (weakReference != null && weakReference.get() != null && !weakReference.get().isFinishing()) {
                    // Start new activity
                    TestActivity_.intent(weakReference.get()).start();
                }
            }
        };
    }

    @Click(R.id.test_text)
    protected void test2() {
        test();
    }

    @Click(R.id.rate_image)
    protected void rate() {
        // Reads the same flag that onResume uses to choose the label text.
        if (prefs.getBoolean("RATED", false)) {
            // Already rated, show an interstitial instead
            AdRequest adRequest = new AdRequest.Builder().build();
            // No new adLoadRunner is set here; the listener runs whatever is pending, which after
            // one completed test run is the no-op.
            admobAd.loadAd(adRequest);
            progressDialog = ProgressDialog.show(this, null, "Loading...");
        } else {
            // Show rating dialog
            showRateDialog();
        }
    }

    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the only ways out are the Cancel button and OK with at least some
        // rating.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.notif_rating_title, getString(R.string.app_name)));
        // Inflated without a parent; the rate_text looked up below is the dialog's own view, not
        // the activity's field.
        final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rate_dialog, null);
        TextView text = view.findViewById(R.id.rate_text);
        text.setText(getString(R.string.notif_rating_text, getString(R.string.app_name)));
        final RatingBar ratingBar = view.findViewById(R.id.rate_bar);
        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Worked cases: 5 stars opens this package's store listing, and 1 to 4 stars shows
                // a thank-you toast; either way RATED is saved. 0 stars shows a hint and opens a
                // fresh dialog, since pressing OK has already dismissed this one.
                if (ratingBar.getRating() > 0) {
                    if (ratingBar.getRating() == 5) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(String.format("market://details?id=%s", getPackageName())));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            showShortToast(R.string.play_store_error);
                        }
                    } else {
                        showShortToast(R.string.rating_toast_stars_thanks);
                    }
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background, so onResume and rate() see the flag immediately.
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("RATED", true);
                    prefsEditor.apply();
                } else {
                    showShortToast(R.string.rating_toast_stars);
                    // Recreate the rate dialog
                    showRateDialog();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * MainActivity_ overrides this to run it as a UI-thread task, so callers on any thread get the
     * toast from the main thread.
     */
    @UiThread
    protected void showShortToast(int text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    protected void showLongToast(int text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Click(R.id.rate_text)
    protected void rate2() {
        rate();
    }

    @Click(R.id.more_image)
    protected void more() {
        // Opens the store listing of a fixed other package through playStore, with no explicit
        // component.
        playStore(String.format("market://details?id=%s", "com.bundle.finder"), null);
    }

    @Click(R.id.more_text)
    protected void more2() {
        more();
    }

    /**
     * Builds a view intent for uri when one is given and targets comp when one is given; with both
     * null the intent is empty. Any start failure, such as no app handling the market link, shows
     * a toast instead of crashing.
     */
    private void playStore(String uri, ComponentName comp) {
        try {
            Intent i = new Intent();
            if (uri != null) {
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(uri));
            }
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (comp != null) {
                i.setComponent(comp);
            }
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, R.string.play_store_error,
                    Toast.LENGTH_SHORT).show();
        }
    }
}

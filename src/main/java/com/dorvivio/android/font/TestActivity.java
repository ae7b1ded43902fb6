/*
 * Lists font assets as rows, each showing a display name read from an XML asset and a sample text
 * drawn in the matching font, with a banner ad and an interstitial ad. onCreate sets up the
 * interstitial and an empty adapter. Each onResume calls gatherFonts, which reads the asset
 * folders off the UI thread and passes the names and font file lists to refreshList on the UI
 * thread. getView pairs each row's name with the font file at the same index in fonts, so the two
 * lists depend on matching order. Clicking a row asks for a rating until the RATED preference is
 * set; after that it loads and shows the interstitial behind a progress dialog.
 */
package com.dorvivio.android.font;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_test)
public class TestActivity extends ListActivity {

    /**
     * Stored on each row view with setTag, so getView looks up the two text views only when it
     * inflates a new row.
     */
    class ViewHolder {
        public TextView sample;
        public TextView font;
    }

    SharedPreferences prefs;
    private InterstitialAd admobAd;
    private ProgressDialog progressDialog;

    @ViewById(R.id.banner)
    protected AdView bannerAdView;

    /**
     * Refers to this activity; showAd checks that it is still present and not finishing before
     * loading, and the rating dialog reads preferences through it.
     */
    WeakReference<Activity> weakReference;

    /**
     * Font asset file names under fonts/, indexed the same way as the adapter's display names, and
     * replaced as a whole by refreshList.
     */
    List<String> fonts;
    @SystemService
    LayoutInflater inflater;
    private ArrayAdapter<String> mAdapter;
    private String sampleText;

    /**
     * Order matters: prefs and the interstitial listener exist before any click can happen, and
     * setupAdapter installs an empty adapter so the list has one before onResume first fills it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weakReference = new WeakReference<Activity>(TestActivity.this);
        prefs = BundleApplication.getPreferences(TestActivity.this);

        this.admobAd = new InterstitialAd(this);
        this.admobAd.setAdUnitId(getString(R.string.interstitial_id));
        admobAd.setAdListener(new InterstitialAdListener());
        sampleText = getString(R.string.test_default);

        setupAdapter();
    }

    @Override
    protected void onPause() {
        bannerAdView.pause();
        super.onPause();
    }

    /**
     * Runs on every return to the foreground, so it makes a new banner request and re-reads and
     * rebuilds the font list each time, not only on first launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bannerAdView.resume();
        bannerAdView.loadAd(new AdRequest.Builder().build());
        addFonts();
    }

    @Override
    protected void onDestroy() {
        bannerAdView.destroy();
        super.onDestroy();
    }

    /**
     * The position is ignored: any row click leads to the rating prompt while RATED is false or
     * missing, or to an interstitial once it is true.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (!prefs.getBoolean("RATED", false)) {
            showRateDialog();
        } else {
            showAd();
        }
    }

    /**
     * The dialog cannot be dismissed with back, so the user must press OK or Cancel; Cancel stores
     * nothing, so the prompt returns on the next row click.
     */
    private void showRateDialog() {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setCancelable(false);
        bld.setTitle(getString(R.string.notif_rating_title,
                getString(R.string.app_name)));

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.rate_dialog, null);
        ((TextView) dialogView.findViewById(R.id.rate_text)).setText(
                getString(R.string.notif_rating_text,
                        getString(R.string.app_name)));
        final RatingBar ratingBar = dialogView
                .findViewById(R.id.rate_bar);
        bld.setView(dialogView);
        bld.setNegativeButton(android.R.string.cancel, null);
        bld.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A rating of 0 means no star was chosen, so a toast asks for stars and a
                        // new dialog is shown. Any rating above 0 sets RATED: for example, 3 stars
                        // shows a thanks toast and 5 stars opens this package's store page.
                        if (ratingBar.getRating() > 0) {
                            if (ratingBar.getRating() == 5) {
                                try {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(String
                                                    .format("market://details?id=%s",
                                                            getPackageName())));
                                    // The store page opens in its own task; if no activity can
                                    // handle the market URI, startActivity throws and the catch
                                    // shows the error toast instead.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    showShortToast(R.string.play_store_error);
                                }
                            } else {
                                showShortToast(R.string.rating_toast_stars_thanks);
                            }

                            // Runs for any rating above 0, whether or not the store launch
                            // succeeded; apply writes the change asynchronously.
                            SharedPreferences.Editor editor = BundleApplication
                                    .getPreferences(weakReference.get()).edit();
                            editor.putBoolean("RATED", true);
                            editor.apply();
                        } else {
                            showShortToast(R.string.rating_toast_stars);
                            showRateDialog();
                        }
                    }
                });
        bld.create().show();
    }
    
    @UiThread
    protected void showShortToast(int pResId) {
        Toast.makeText(this, pResId, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    protected void showLongToast(int pResId) {
        Toast.makeText(this, pResId, Toast.LENGTH_LONG).show();
    }

    /**
     * Exceptions thrown by the call itself are printed and the current list is left as it was.
     */
    protected void addFonts() {
        try {
            gatherFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background
    protected void gatherFonts() {
        try {
            List<String> displayNames = new ArrayList<>();
            // AssetManager.list returns names relative to the folder, which is why later paths add
            // the fonts/ and xml/ prefixes again.
            List<String> fontAssets = Arrays.asList(getAssets()
                                                            .list("fonts"));
            // Built here and handed to refreshList, which swaps it in on the UI thread together
            // with the names, so getView never reads a list that is being filled.
            List<String> fontFiles = new ArrayList<>();
            List<String> xmlFiles = new ArrayList<>();
            // Any file name containing NUMERALS is dropped from both folders. This keeps names and
            // fonts aligned only if the two folders list matching files in the same order.
            for (String font : fontAssets) {
                if (font.indexOf("NUMERALS") == -1) {
                    fontFiles.add(font);
                }
            }
            for (String xmlFile : Arrays.asList(getAssets()
                                                     .list("xml"))) {
                if (xmlFile.indexOf("NUMERALS") == -1) {
                    xmlFiles.add(xmlFile);
                }
            }
            // An IOException on one xml file ends the loop, and refreshList still runs with the
            // names collected so far.
            try {
                for (String xmlFile : xmlFiles) {
                    String xmlText = readTextFile(getAssets()
                                                           .open("xml/" + xmlFile));
                    // Takes the text after displayname= and its opening quote, up to the next
                    // quote. Example: with displayname="Sans" starting at index 10, the name
                    // starts at 23 and ends before the closing quote, giving Sans.
                    displayNames.add(xmlText
                                             .substring(xmlText.indexOf("displayname=") + 13, xmlText.indexOf("\"", xmlText.indexOf("displayname=") + 13)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            refreshList(displayNames, fontFiles);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    protected void refreshList(List<String> pList, List<String> pFonts) {
        fonts = pFonts;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        for (String string : pList) {
            mAdapter.add(string);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Resource id 0 is passed because getView inflates item_test itself instead of using
     * ArrayAdapter's default view.
     */
    protected void setupAdapter() {
        fonts = new ArrayList<>();
        mAdapter = new ArrayAdapter<String>(this, 0) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_test, null);

                    holder = new ViewHolder();
                    holder.sample = convertView.findViewById(R.id.sample);
                    holder.font = convertView.findViewById(R.id.font);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The name comes from the adapter and the font file from fonts at the same
                // position, so row 2 shows name 2 in font file 2.
                final String name = getItem(position);
                holder.font.setText(name);
                // If the font cannot be loaded or fonts has no entry at this position, the
                // exception is swallowed and the sample keeps the typeface it already had.
                try {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fonts.get(position));
                    holder.sample.setTypeface(font);
                } catch (Exception e) {}
                holder.sample.setText(sampleText);

                return convertView;
            }
        };
        setListAdapter(mAdapter);
    }

    @UiThread
    protected void showAd() {
        if (weakReference != null && weakReference.get() != null &&
                !weakReference.get().isFinishing()) {
            admobAd.loadAd(new AdRequest.Builder().build());
            progressDialog = ProgressDialog.show(this, null, "Loading...");
        }
    }

    /**
     * Shows the interstitial only once it reports loaded; on failure it just closes the progress
     * dialog.
     */
    class InterstitialAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (admobAd.isLoaded()) {
                admobAd.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks and decodes the bytes with the platform default
     * charset; on an IOException it returns whatever was read before the failure.
     */
    private String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        return outputStream.toString();
    }
}

/*
 * Full-screen dialog that loads an interstitial and shows a progress bar while it waits.
 * WaitForAd, started in onCreate, requests the ad and advances the bar for about 9 s; the ad
 * listener cancels it as soon as the ad loads or fails. In either case ShowAd then runs for about
 * 1 s more and shows the ad if it is loaded, or otherwise dismisses the dialog. Closing the ad, or
 * leaving the app through it, also dismisses the dialog.
 */
package com.dorvivio.android.font;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends Dialog {
    private InterstitialAd admobAd;
    private ProgressBar progressBar;
    private AsyncTask adWaiter;

    public Splash(Activity activity, String adUnitId) {
        super(activity, R.style.AppTheme);
        // Not cancelable while waiting; WaitForAd's onPostExecute enables back only after the full
        // wait has run out.
        setCancelable(false);
        admobAd = new InterstitialAd(activity);
        admobAd.setAdUnitId(adUnitId);
        admobAd.setAdListener(new InterstitialAdListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);
        adWaiter = new WaitForAd();
        adWaiter.execute();
    }

    class InterstitialAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            adWaiter.cancel(true);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adWaiter.cancel(true);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            dismiss();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            dismiss();
        }
    }

    private class WaitForAd extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            // 900 steps of 10 ms take about 9 s; every 10th step adds one to the bar, so a full
            // wait reaches 90 of 100.
            for (int i = 0; i < 900; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt from cancel(true) ends the sleep early; the check below then
                    // sees the cancel and stops the loop.
                    Thread.interrupted();
                }
                if (isCancelled()) {
                    // Setting i to 900 ends the loop after this pass.
                    i = 900;
                } else {
                    if (i % 10 == 9) {
                        onProgressUpdate();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // Jumps the bar to 90, where a full wait would end, so ShowAd's 10 steps bring it to
            // 100.
            progressBar.setProgress(progressBar.getMax() - 10);
            // Ad loaded or failed to load, finish the progress and show it if available
            new ShowAd().execute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setCancelable(true);
            // Timed out waiting for the ad
            new ShowAd().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (admobAd != null) {
                admobAd.loadAd(new AdRequest.Builder().build());
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(progressBar.getProgress() + 1);
        }
    }

    private class ShowAd extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            // 100 steps of 10 ms take about 1 s, and their 10 steps of progress fill the last
            // tenth of the bar.
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.interrupted();
                }
                if (isCancelled()) {
                    i = 100;
                } else {
                    if (i % 10 == 9) {
                        onProgressUpdate();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If no ad is loaded by now, for example after a failure or a timeout, the splash
            // simply closes.
            if (admobAd.isLoaded()) {
                admobAd.show();
            } else {
                dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(progressBar.getProgress() + 1);
        }
    }
}

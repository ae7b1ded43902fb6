package com.dorvivio.android.font;

/**
 * Generated subclass of BundleApplication; the manifest names this class as the application.
 */
public final class BundleApplication_ extends BundleApplication {

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
    }
}

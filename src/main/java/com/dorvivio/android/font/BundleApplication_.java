package com.dorvivio.android.font;

/**
 * Generated subclass of BundleApplication; the manifest names this class as the application.
 */
public final class BundleApplication_ extends BundleApplication {
    private static BundleApplication INSTANCE_;

    public static BundleApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }
}

/*
 * Application class with two static helpers: one returns the app-wide context cast to this class,
 * or null, and the other opens a private preferences file named after the package.
 */
package com.dorvivio.android.font;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.annotations.EApplication;

@EApplication
public class BundleApplication extends Application {
    public static BundleApplication instance(Context context) {
        Context ctx = context.getApplicationContext();
        return ctx instanceof Application ? (BundleApplication) ctx : null;
    }

    public static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }
}

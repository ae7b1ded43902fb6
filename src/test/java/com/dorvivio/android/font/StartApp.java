package com.dorvivio.android.font;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints the texts that the main screen shows. Not a test:
 * run it with mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity main = Host.launch().get();
        System.out.println("Started " + main.getClass().getName());
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.dorvivio.android.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsSplashThenMainScreen() throws Exception {
        MainActivity_ main = (MainActivity_) Host.launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BundleApplication_);
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        assertTrue(splash instanceof Splash);
        assertFalse(splash.isShowing());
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
        Host.waitUntil(() -> true);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}

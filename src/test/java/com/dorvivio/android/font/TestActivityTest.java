/*
 * Checks the font list that the main screen opens. Each row must name a font from the app's assets
 * and draw its sample text in that font. Tapping a font follows the main screen's rating rules
 * until a rating is stored, and after that it shows the loading dialog. Native graphics mode lets
 * text measurement use the real typefaces, so different fonts give different widths. openFontList
 * reaches the list the way a user does, by starting the intent that the main screen queued.
 */
package com.dorvivio.android.font;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityTest {
    @Test
    public void listsEachNameInTheFontAtItsPosition() throws Exception {
        ActivityController<TestActivity_> controller = openFontList();
        TestActivity_ list = controller.get();
        ListAdapter adapter = list.getListAdapter();
        // Read again on resume, in place of the rows already shown
        int[] changes = {0};
        // The observer counts each onChanged call, which shows the adapter was refilled after
        // resume.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        controller.pause().resume();
        Host.waitUntil(() -> changes[0] > 0);
        // Only these two font files are expected, listed in the adapter's order.
        assertEquals(2, adapter.getCount());
        String[] names = {"DejaVu Sans Mono", "DejaVu Serif Italic"};
        String[] files = {"fonts/DejaVuSansMono.ttf", "fonts/DejaVuSerifItalic.ttf"};
        for (int i = 0; i < names.length; i++) {
            View row = adapter.getView(i, null, list.getListView());
            assertEquals(names[i], ((TextView) row.findViewById(R.id.font)).getText().toString());
            TextView sample = row.findViewById(R.id.sample);
            assertEquals(list.getString(R.string.test_default), sample.getText().toString());
            // A copy of the sample's paint with the asset typeface swapped in should measure the
            // same as the sample. The string mixes narrow and wide glyphs, so a monospace and a
            // proportional font give clearly different widths.
            Paint expected = new Paint(sample.getPaint());
            expected.setTypeface(Typeface.createFromAsset(list.getAssets(), files[i]));
            assertEquals(expected.measureText("iW.iW"), sample.getPaint().measureText("iW.iW"), 0.01f);
        }
    }

    @Test
    public void fontTapAsksRatingUntilRatedThenShowsAd() throws Exception {
        TestActivity_ list = openFontList().get();
        MainActivityTest.checkRatingRules(list, () -> list.getListView().performItemClick(null, 0, 0));
        // The last rating rule stored RATED, so this tap is expected to skip the dialog and show
        // the loading dialog.
        list.getListView().performItemClick(null, 1, 1);
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", MainActivityTest.message(loading));
        Host.waitUntil(() -> !loading.isShowing());
    }

    /**
     * Opens the font list as the main screen does, through its test action.
     */
    private static ActivityController<TestActivity_> openFontList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.launch().get().findViewById(R.id.test_text).performClick();
        Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<TestActivity_> controller = Robolectric.buildActivity(TestActivity_.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Rows arrive after setup, so wait for a non-empty adapter before tests read it.
        Host.waitUntil(() -> controller.get().getListAdapter().getCount() > 0);
        return controller;
    }
}

/*
 * Drives the settings screen through MainActivity and checks that the entry picked from a
 * setting's list is stored under the key that PreferenceManager reads, and takes effect at once.
 * The theme setting changes the comment colour resolved from the activity's theme, and the cloze
 * level setting shrinks the cloze. choose opens settings, taps the setting's row and clicks the
 * entry in the dialog that the tap opens.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.ListView;

import com.albelia.biblecloze.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen writes the keys PreferenceManager reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps a row of the settings screen and picks an entry of its list. */
    private static void choose(MainActivity activity, int row, int entry) {
        TestApp.open(activity, MenuEntry.SETTINGS);
        TestApp.clickRow((ListView) activity.findViewById(android.R.id.list), row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        TestApp.idle();
    }

    @Test
    public void theDarkThemeIsAppliedAtOnce() throws Exception {
        // The activity is built from a plain intent with nothing installed, since the theme
        // setting needs no bible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        TestApp.idle();

        // Row 0 is the theme; its entry 1 is stored as "2".
        choose(controller.get(), 0, 1);

        assertEquals("2", PreferenceManager.getTheme(controller.get()));
        TypedValue comment = new TypedValue();
        // The attribute is resolved on the running activity's own theme, which shows the new theme
        // is applied without restarting it.
        controller.get().getTheme().resolveAttribute(R.attr.color_comment, comment, true);
        assertEquals(0xFF90CAF9, comment.data);
    }

    @Test
    public void aNewClozeLevelRebuildsTheCloze() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        // The cloze at the starting level has 9 words, the baseline the new level is measured
        // against.
        assertEquals(9, ClozeSearchTest.openCloze(activity).size());

        // Row 2 is the cloze level; entry 1 stores level 2.
        choose(activity, 2, 1);

        assertEquals(2, PreferenceManager.getCentralityLevel(activity));
        // level 2: shine, overcome and thing
        assertEquals(3, ClozeSearchTest.openCloze(activity).size());
    }
}

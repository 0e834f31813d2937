/*
 * Checks the reading screen of MainActivity under Robolectric. It covers the chapter shown after
 * installing the English sample, how the note and centrality preferences style verse text, chapter
 * navigation from the options menu, switching translation with the bible spinner, a chapter whose
 * loading was held back, and the download button shown when no bible is installed. verses and
 * title are static so StrongsTest can reuse them to reach the verse list and the chapter title.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.albelia.biblecloze.data.DataAccess;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading a chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTest {

    /**
     * Runs pending work and returns the verse list once its adapter is set. Tests call it again
     * after each navigation, so the new chapter is in place before they make assertions.
     */
    static ListView verses(MainActivity activity) throws Exception {
        TestApp.idle();
        ListView list = (ListView) activity.findViewById(R.id.mainListView);
        TestApp.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * The position item of the options menu holds the book and chapter, such as "Jhn 1" or "Jhn
     * 3".
     */
    static String title(MainActivity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.position).getTitle().toString();
    }

    @Test
    public void showsTheStoredChapterWithNotesInTheCommentColour() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        ListView list = verses(activity);

        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1 In the beginning was the Word, and the Word was with God, and the Word was God.",
                list.getAdapter().getItem(0).toString());
        assertEquals("Jhn 1", title(activity));

        // Item 3 is the fourth verse; its note in braces is the one part with a colour span.
        Spanned verse4 = (Spanned) list.getAdapter().getItem(3);
        assertTrue(verse4.toString().endsWith("was the light {that is, the life} of men."));
        ForegroundColorSpan[] notes = verse4.getSpans(0, verse4.length(), ForegroundColorSpan.class);
        assertEquals(1, notes.length);
        assertEquals(0xFF1565C0, notes[0].getForegroundColor());
    }

    @Test
    public void centralityGrowsWordsAndNotesCanBeHidden() throws Exception {
        TestApp.installEnglish();
        // The preferences are written before the activity starts, so the reader builds verses with
        // centrality on and notes off from the first load.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_show_centrality", true).putBoolean("pref_show_commentary", false).commit();
        MainActivity activity = TestApp.start();
        Spanned verse4 = (Spanned) verses(activity).getAdapter().getItem(3);

        // With notes hidden the braces are gone, and centrality adds size spans to the words.
        assertFalse(verse4.toString().contains("{"));
        assertTrue(verse4.getSpans(0, verse4.length(), RelativeSizeSpan.class).length > 0);
    }

    @Test
    public void movesToTheNextAndPreviousChapter() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        verses(activity);

        // From Jhn 1, two steps forward reach Jhn 3; verses is called between the clicks so each
        // load finishes before the next click.
        shadowOf(activity).clickMenuItem(R.id.action_next_chapter);
        verses(activity);
        shadowOf(activity).clickMenuItem(R.id.action_next_chapter);
        ListView list = verses(activity);
        assertEquals("Jhn 3", title(activity));
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("1 Now there was a man of the Pharisees"));

        shadowOf(activity).clickMenuItem(R.id.action_previous_chapter);
        verses(activity);
        assertEquals("Jhn 2", title(activity));
    }

    @Test
    public void theBibleSpinnerSwitchesTranslation() throws Exception {
        TestApp.installEnglish();
        TestApp.install("elb1905.sqlite.zip", "");
        MainActivity activity = TestApp.start();
        verses(activity);
        // The test does not fix the order of bibles in DataAccess, so it first finds the German
        // index; if ELB1905 comes first, german is 0 and the spinner goes to 1 and then back to 0.
        int german = DataAccess.getInstance().getBibles().get(0).getCode().equals("ELB1905") ? 0 : 1;

        Spinner spinner = (Spinner) shadowOf(activity).getOptionsMenu().findItem(R.id.bible).getActionView();
        // Selecting the other translation first makes the later selection of German an actual
        // change.
        spinner.setSelection(1 - german);
        TestApp.idle();
        spinner.setSelection(german);
        TestApp.idle();

        TestApp.waitUntil(() -> verses(activity).getAdapter().getItem(0).toString().startsWith("1 Im Anfang war das Wort"));
    }

    @Test
    public void aChapterLeftWhileLoadingIsLoadedOnReturn() throws Exception {
        TestApp.installEnglish();
        // The held tasks are released only after the reader has been left for the history screen,
        // so the chapter that started loading at start-up finishes while the reader is not shown;
        // returning must still show its five verses.
        List<Runnable> held = TestApp.holdTasks();
        MainActivity activity = TestApp.start();
        TestApp.open(activity, MenuEntry.HISTORY);
        TestApp.release(held);

        TestApp.open(activity, MenuEntry.READ_TEXT);
        assertEquals(5, verses(activity).getAdapter().getCount());
    }

    @Test
    public void withoutABibleTheDownloadButtonOpensDownloads() throws Exception {
        TestApp.startDownloadServer();
        MainActivity activity = TestApp.start();
        RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.linearRoot);
        // With no bible installed, the download button is the last child of the root layout.
        Button download = (Button) root.getChildAt(root.getChildCount() - 1);

        download.performClick();
        TestApp.idle();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DownloadFragment);
    }
}

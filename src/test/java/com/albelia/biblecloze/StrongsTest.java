/*
 * Checks VersStrongsActivity, opened by tapping a verse in the reader, and StrongVersesActivity,
 * opened from a Strong's group, under Robolectric with the English sample installed. tapVerse
 * starts MainActivity, clicks a verse and builds the next activity from the intent that the reader
 * asked Robolectric to start. strongsAfter first edits the installed Strong's database with SQL to
 * set up edge cases, such as an entry with no text or a linked number with no row. The tests cover
 * words grouped per number, linked sources and their dialog, detail row reuse, the German toggle
 * and the download offer.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.albelia.biblecloze.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The Strong's numbers of a tapped verse, and the verses of a Strong's number.
 */
@RunWith(RobolectricTestRunner.class)
public class StrongsTest {

    /** Taps a verse of the reader and starts the activity it asks for. */
    private static VersStrongsActivity tapVerse(int row) throws Exception {
        MainActivity main = TestApp.start();
        TestApp.clickRow(ReadTest.verses(main), row);
        // Robolectric only records started activities, so the reader's intent is read back here
        // and the activity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        VersStrongsActivity activity = Robolectric.buildActivity(VersStrongsActivity.class, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    /** Installs the samples, changes the Strong's file by the given SQL and lists the Strong's numbers of the first verse. */
    private static ExpandableListView strongsAfter(String sql) throws Exception {
        TestApp.installEnglish();
        TestApp.install("strongs.sqlite.zip", "strongs/");
        // The installed file is opened read-write and closed again before the verse is tapped, so
        // the activity reads the edited rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "db/strongs/strongs.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
        return (ExpandableListView) tapVerse(0).findViewById(R.id.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStrongsNumbersOfATappedVerseWithLinkedSources() throws Exception {
        TestApp.installEnglish();
        TestApp.install("strongs.sqlite.zip", "strongs/");
        VersStrongsActivity activity = tapVerse(0);

        assertEquals("In the beginning was the Word, and the Word was with God, and the Word was God.",
                text(activity.getWindow().getDecorView(), R.id.verscontent));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(5, adapter.getGroupCount());
        // Group 1 is the number of "beginning"; words that share one number are joined in one
        // header, as group 3 shows with "Word, Word".
        View group = adapter.getGroupView(1, false, null, list);
        assertEquals("beginning\nG746 - ἀρχή, archē", text(group, R.id.strong));
        Spanned header = (Spanned) ((TextView) group.findViewById(R.id.strong)).getText();
        // The header's first colour span carries this exact colour value.
        assertEquals(0xFFB71C1C, header.getSpans(0, header.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("Word, Word\nG3056 - λόγος, logos", text(adapter.getGroupView(3, false, null, list), R.id.strong));

        // Child 0 of group 1 holds the description; its source line is plain text, and its body
        // holds G757 as a clickable span.
        View child = adapter.getChildView(1, 0, true, null, list);
        assertEquals("from G757 (archō)", text(child, R.id.source));
        TextView content = (TextView) child.findViewById(R.id.content);
        Spanned body = (Spanned) content.getText();
        ClickableSpan[] links = body.getSpans(0, body.length(), ClickableSpan.class);
        assertEquals("G757", body.subSequence(body.getSpanStart(links[0]), body.getSpanEnd(links[0])).toString());

        // Clicking the link opens a dialog with the body of the linked number, G757.
        links[0].onClick(content);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("to be first (in political rank or power)", text(dialog.getWindow().getDecorView(), R.id.strongBody));
    }

    @Test
    public void aRecycledDetailRowShowsTheBodyAndSourceOfItsEntry() throws Exception {
        // G1722, the number of group 0, is given an empty description and source.
        ExpandableListView list = strongsAfter("update strong set description_en = '', source_en = '' where strong = 'G1722'");

        // With no description the content view is gone; the same view is then passed as
        // convertView for group 1, which has text, so content and source must be made visible
        // again.
        View empty = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals(View.GONE, empty.findViewById(R.id.content).getVisibility());
        View recycled = list.getExpandableListAdapter().getChildView(1, 0, true, empty, list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.source).getVisibility());
    }

    @Test
    public void aLinkToANumberMissingFromTheTableOpensNothing() throws Exception {
        // G757 is deleted, so the link in group 1 points at a number that has no row.
        ExpandableListView list = strongsAfter("delete from strong where strong = 'G757'");

        TextView content = (TextView) list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.content);
        Spanned body = (Spanned) content.getText();
        body.getSpans(0, body.length(), ClickableSpan.class)[0].onClick(content);
        // No dialog may open for a number that has no row.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theLanguageToggleReloadsTheDescriptionsInGerman() throws Exception {
        TestApp.installEnglish();
        TestApp.install("strongs.sqlite.zip", "strongs/");
        // English is stored as the Strong's language with the toggle on, so the action bar offers
        // a German button.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("pref_strong_language", "ENGLISH").putBoolean("pref_strong_toggle_language", true).commit();
        VersStrongsActivity activity = tapVerse(0);

        // The tap reloads the descriptions, after which the child of group 1 shows the German body
        // and the "Bezug:" source line.
        activity.getActionBar().getCustomView().findViewById(R.id.german_button).performClick();
        TestApp.idle();

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listView);
        View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("Anfang, Ursprung; siehe G757", text(child, R.id.content));
        assertEquals("Bezug: G757", text(child, R.id.source));
    }

    @Test
    public void withoutTheStrongsFileItOffersTheDownload() throws Exception {
        TestApp.installEnglish();
        // Only the bible is installed, so the activity asks whether to download the Strong's file.
        VersStrongsActivity activity = tapVerse(0);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        // The positive button starts MainActivity with the same "fragment" extra that
        // MainActivityTest uses to open the download screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("download", intent.getStringExtra("fragment"));
    }

    @Test
    public void listsTheVersesOfAStrongsNumberAndOpensATappedOne() throws Exception {
        TestApp.installEnglish();
        TestApp.install("strongs.sqlite.zip", "strongs/");
        VersStrongsActivity strongs = tapVerse(0);
        ExpandableListView groups = (ExpandableListView) strongs.findViewById(R.id.listView);
        // Group 4 is G2316, and its button starts StrongVersesActivity for that number.
        groups.getExpandableListAdapter().getGroupView(4, false, null, groups).findViewById(R.id.strong_button).performClick();

        Intent intent = shadowOf(strongs).getNextStartedActivity();
        StrongVersesActivity activity = Robolectric.buildActivity(StrongVersesActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The verse list fills only after start-up, so the test waits for a first row before
        // counting.
        TestApp.waitUntil(() -> list.getAdapter().getCount() > 0);

        assertEquals("G2316 - θεός, theos", text(activity.getWindow().getDecorView(), R.id.strong).trim());
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Jhn 3,2", text(row, R.id.strong_vers_id));
        assertTrue(text(row, R.id.strong_vers_content).startsWith("The same came to him by night, and said to him, \"Rabbi,"));

        TestApp.clickRow(list, 2);
        // Clicking row 2, Jhn 3,2, stores 3 as the chapter index and 2 as the verse position, and
        // starts MainActivity.
        assertEquals(3, PreferenceManager.getChapterIndex(activity));
        assertEquals(2, PreferenceManager.getVersePosition(activity));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // the reader stays in the history, so back from a screen opened there returns to it
        assertEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
    }
}

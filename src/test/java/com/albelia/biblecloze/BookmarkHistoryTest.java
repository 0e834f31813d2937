/*
 * Robolectric tests of bookmark folders and the reading history. Bookmarks are written straight
 * through DataAccess's BookmarkDb and then shown on the bookmarks screen, whose contextual action
 * bar is read from the fragment's mActionMode field. History rows come either from displayView
 * when the reading screen opens or from addHistoryEntry directly. Where a test must see the stored
 * rows rather than what is already loaded, it calls DataAccess.init again before reading them.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albelia.biblecloze.data.BookmarkDb;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.BookmarkFolder;
import com.albelia.biblecloze.model.HistoryEntry;
import com.albelia.biblecloze.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Bookmarks and the reading history.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTest {

    /**
     * Opens the bookmarks screen through the drawer path and returns its expandable list.
     */
    private static ExpandableListView bookmarks(MainActivity activity) {
        TestApp.open(activity, MenuEntry.BOOKMARKS);
        return (ExpandableListView) activity.findViewById(R.id.listView);
    }

    /** Stores one bookmark in a folder, as the reader does, and shows it expanded on the bookmarks screen. */
    private static ExpandableListView showBookmark(MainActivity activity, int book, int chapter, int verse, String shortText) {
        BookmarkDb db = DataAccess.getInstance().getBookmarkDb();
        db.getBookmarkFolders();
        // insertBookmarkFolder returns the new folder, and the bookmark is stored under it at
        // once.
        db.insertBookmark(db.insertBookmarkFolder("Logos"), book, chapter, verse, "", shortText);
        ExpandableListView list = bookmarks(activity);
        // Group 0 is expanded so that flat position 1 is the folder's first bookmark.
        list.expandGroup(0);
        TestApp.idle();
        return list;
    }

    /** Long-presses a row of the list, as a user starts the contextual action bar. */
    private static ActionMode longPress(MainActivity activity, ExpandableListView list, int flatPosition) {
        // Calls the long-click listener directly with no row view; only the flat position is
        // passed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, flatPosition, 0);
        TestApp.idle();
        Object fragment = activity.getFragmentManager().findFragmentById(R.id.frame_container);
        // The bar is read from the fragment's private mActionMode field, which the tests expect to
        // be null once no bar is open.
        return ReflectionHelpers.getField(fragment, "mActionMode");
    }

    @Test
    public void aTappedBookmarkOpensItsVerse() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        ExpandableListView list = showBookmark(activity, 1, 1, 3, "light");

        // The child row is built straight from the adapter to read its label; book 1 is labelled 1
        // Mose here.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("1 Mose 1, 3", ((TextView) row.findViewById(R.id.bookmark_name)).getText().toString());
        // Flat position 1 is the first child under the expanded group 0.
        list.performItemClick(row, 1, 0);
        TestApp.idle();

        assertEquals(1, PreferenceManager.getBookIndex(activity));
        assertEquals(1, PreferenceManager.getChapterIndex(activity));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void aLongPressedBookmarkIsCopiedAndDeleted() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        ExpandableListView list = showBookmark(activity, 43, 1, 2, "beginning, God");

        ActionMode mode = longPress(activity, list, 1);
        // The copied text is the reference plus the verse text from the bible, not the short text
        // stored with the bookmark.
        mode.getMenu().performIdentifierAction(R.id.menu_item_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("John 1, 2\nThe same was in the beginning with God.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Deleting a bookmark needs no confirmation and leaves its folder in place with no
        // bookmarks.
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().get(0).getBookmarks().isEmpty());
        // the bar of the deleted row is closed
        assertNull(ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(R.id.frame_container), "mActionMode"));
    }

    @Test
    public void aFolderIsDeletedWithItsBookmarksAfterTheConfirmation() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        BookmarkDb db = DataAccess.getInstance().getBookmarkDb();
        db.getBookmarkFolders();
        db.insertBookmarkFolder("Empty");
        db.insertBookmark(db.insertBookmarkFolder("Full"), 43, 1, 1, "", "Word");
        ExpandableListView list = bookmarks(activity);

        for (int i = 0; i < 2; i++) {
            // No group is expanded, so position 0 is always a folder header; each pass deletes the
            // first folder after confirming the dialog, and two passes cover both the empty and
            // the full folder.
            longPress(activity, list, 0).getMenu().performIdentifierAction(R.id.menu_delete, 0);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.idle();
            assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        }

        // Re-initialising reads the stores again; the raw query then shows that the bookmark rows
        // went with their folder.
        DataAccess.init(activity);
        assertTrue(DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().isEmpty());
        assertEquals(0, DataAccess.getInstance().getWritableSettingsDb().rawQuery("select * from bookmark", null).getCount());
    }

    @Test
    public void foldersOfOneNameKeepTheirOwnBookmarks() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        BookmarkDb db = DataAccess.getInstance().getBookmarkDb();
        db.getBookmarkFolders();
        // Two folders with the same name; each bookmark must stay with the folder object it was
        // stored under.
        BookmarkFolder first = db.insertBookmarkFolder("Psalms");
        BookmarkFolder second = db.insertBookmarkFolder("Psalms");
        db.insertBookmark(first, 43, 1, 1, "", "Word");
        db.insertBookmark(second, 43, 1, 2, "", "God");
        db.insertBookmark(first, 43, 1, 3, "", "made");
        // each bookmark a minute older than the one before
        DataAccess.getInstance().getWritableSettingsDb().execSQL("update bookmark set time = datetime('now', '-' || rowid || ' minutes')");
        // After the reload, two groups are expected, with the folder holding the first and third
        // bookmarks as group 0 with 2 children.
        DataAccess.init(activity);

        ExpandableListView list = bookmarks(activity);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** Milliseconds between now and a time shown as MM/dd/yyyy HH:mm:ss. */
    private static long age(String shown) throws Exception {
        // Parses in the default zone, the one the app is expected to show times in; the absolute
        // value lets a time slightly ahead of now still count.
        return Math.abs(System.currentTimeMillis() - new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(shown).getTime());
    }

    @Test
    public void storedTimesAreShownInTheDevicesZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // If a UTC time were shown unconverted in a zone five hours off, it would be about
        // 18,000,000 ms away, far over the 60,000 ms allowed below.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            TestApp.installEnglish();
            MainActivity activity = TestApp.start();
            BookmarkDb db = DataAccess.getInstance().getBookmarkDb();
            db.getBookmarkFolders();
            db.insertBookmark(db.insertBookmarkFolder("Logos"), 43, 1, 1, "", "Word");
            DataAccess.init(activity);
            BookmarkFolder folder = DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().get(0);
            assertTrue(age(folder.getTime()) < 60000);
            assertTrue(age(folder.getBookmarks().get(0).getTime()) < 60000);

            TestApp.open(activity, MenuEntry.HISTORY);
            ListView list = (ListView) activity.findViewById(R.id.translationListView);
            String shown = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.date)).getText().toString();
            // The history date starts with a word before the time, so only the part after the
            // first space is parsed.
            assertTrue(age(shown.substring(shown.indexOf(' ') + 1)) < 60000);
        } finally {
            // The default zone is restored even when an assertion fails, so later tests run in the
            // zone they started with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withoutFoldersAButtonLeadsToReadingOnAFreshInstall() throws Exception {
        // No bible is installed, so the bookmarks screen shows the button instead of folders.
        MainActivity activity = TestApp.start();
        bookmarks(activity);
        LinearLayout root = (LinearLayout) activity.findViewById(R.id.mainLayout);
        Button button = (Button) root.getChildAt(root.getChildCount() - 1);
        // Height and visible rect check that the button is laid out on screen, not merely present.
        assertTrue(button.getHeight() > 0);
        assertTrue(button.getGlobalVisibleRect(new Rect()));

        button.performClick();
        TestApp.idle();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        TestApp.open(activity, MenuEntry.HISTORY);
        // Reading without a bible adds no history row, since displayView records history only when
        // at least one bible exists.
        assertEquals(0, ((ListView) activity.findViewById(R.id.translationListView)).getAdapter().getCount());
    }

    @Test
    public void theHistoryListsTheChaptersReadNewestFirst() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        ReadTest.verses(activity);
        // The two reads are more than a second apart, so their times, shown to the second, differ
        // and the newest-first order is fixed.
        Thread.sleep(1100);
        shadowOf(activity).clickMenuItem(R.id.action_next_chapter);
        ReadTest.verses(activity);

        TestApp.open(activity, MenuEntry.HISTORY);
        ListView list = (ListView) activity.findViewById(R.id.translationListView);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("John 2", ((TextView) newest.findViewById(R.id.verse)).getText().toString());
        // A word, then a date and time in MM/dd/yyyy HH:mm:ss.
        assertTrue(((TextView) newest.findViewById(R.id.date)).getText().toString()
                .matches("\\S+ \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        // Row 1 is the older entry, John 1, so tapping it stores chapter 1 and opens the reading
        // screen.
        TestApp.clickRow(list, 1);
        assertEquals(1, PreferenceManager.getChapterIndex(activity));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void pastTheHistorySizeTheOldestRowIsReused() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        // A history size of 1, written straight into the default shared preferences under
        // pref_history_size.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("pref_history_size", 1).commit();
        DataAccess data = DataAccess.getInstance();
        // Clears the rows left by starting the activity, so only the three adds below count.
        data.getWritableSettingsDb().execSQL("delete from history");

        data.addHistoryEntry(1, 1);
        data.addHistoryEntry(1, 2);
        data.addHistoryEntry(1, 3);

        List<HistoryEntry> entries = data.getHistoryEntries();
        // Three adds with a size of 1 leave two rows, with the newest, chapter 3, first.
        assertEquals(2, entries.size());
        assertEquals(3, entries.get(0).getChapter());
    }
}

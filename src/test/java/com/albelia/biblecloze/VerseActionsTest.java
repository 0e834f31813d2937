/*
 * Tests for the reader's contextual actions, run under Robolectric with the English sample
 * installed and MainActivity started. Each test checks verse rows in the reader's list, which
 * opens the multi-choice action mode. It then fires a menu item of that mode and checks what the
 * action left behind: the clipboard, the share intent, or a stored bookmark and folder.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.ViewGroup;
import android.widget.ActivityChooserModel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ShareActionProvider;

import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.Bookmark;
import com.albelia.biblecloze.model.BookmarkFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Copy, share and bookmark the verses selected in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class VerseActionsTest {

    /**
     * The expected text puts a header line first, then one numbered line per verse, in verse order
     * rather than the order the rows were checked.
     */
    private static final String SELECTED = "World English Bible; John 1\n"
            + "1 In the beginning was the Word, and the Word was with God, and the Word was God.\n"
            + "2  The same was in the beginning with God.\n";

    /** Selects verses as a long-press does and returns the contextual action mode. */
    private static ActionMode select(ListView list, int... rows) {
        for (int row : rows) {
            list.setItemChecked(row, true);
        }
        // Idling lets the list's multi-choice listener run, which starts the action mode before
        // its field is read.
        TestApp.idle();
        // The action mode is held in a private field of the list, so it is read by reflection.
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    @Test
    public void copiesAndSharesTheSelectedVerses() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        // Rows are checked as 1 then 0, but the copied text still lists verse 1 before verse 2.
        ActionMode mode = select(ReadTest.verses(activity), 1, 0);

        mode.getMenu().performIdentifierAction(R.id.menu_item_copy, 0);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SELECTED, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The share text is read from the ShareActionProvider's default history model, so no
        // chooser needs to be opened.
        Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals(SELECTED, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarksTheFirstSelectedVerseInANewFolder() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        // With rows 2 and 1 checked, the bookmark is expected at verse 2, the lower of the two
        // rows.
        ActionMode mode = select(ReadTest.verses(activity), 2, 1);

        mode.getMenu().performIdentifierAction(R.id.menu_add_bookmark, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first dialog's positive click must be idled so that the new-folder dialog is shown
        // before it is fetched.
        TestApp.idle();
        AlertDialog newFolder = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) newFolder.findViewById(android.R.id.custom)).getChildAt(0)).setText("Logos");
        newFolder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertEquals("Bookmark created", ShadowToast.getTextOfLatestToast());
        BookmarkFolder folder = DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().get(0);
        assertEquals("Logos", folder.getName());
        Bookmark bookmark = folder.getBookmarks().get(0);
        assertEquals(43, bookmark.getBook());
        assertEquals(1, bookmark.getChapter());
        assertEquals(2, bookmark.getVerse());
        assertEquals("beginning, God", bookmark.getShortText());
    }
}

/*
 * Robolectric tests of the book and chapter grids, driven through MainActivity with an English
 * bible installed by TestApp. Helpers fetch a grid once its adapter is set, build a single cell
 * from that adapter and read the cell's label and background colour. The tests check counts,
 * labels and colours, and the book and chapter that PreferenceManager stores after a tap.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.albelia.biblecloze.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Choosing a book, then a chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class BookChapterTest {

    /**
     * Lets queued work run and then waits for the adapter, since the grid may be filled after the
     * fragment is shown.
     */
    private static GridView grid(MainActivity activity, int id) throws Exception {
        TestApp.idle();
        GridView grid = (GridView) activity.findViewById(id);
        TestApp.waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    private static View cell(GridView grid, int position) {
        // Passing no convertView makes the adapter build a fresh cell, so each call gives the cell
        // for that position alone.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString();
    }

    private static int colour(View cell) {
        // The cell background is expected to be a GradientDrawable; its colour is compared against
        // exact values below.
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void theBookGridStoresTheTappedBookAndOpensItsChapters() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        ReadTest.verses(activity);
        // The position menu item leads to the book grid, which has the id chapterGridview.
        shadowOf(activity).clickMenuItem(R.id.position);
        GridView books = grid(activity, R.id.chapterGridview);

        assertEquals(66, books.getAdapter().getCount());
        assertEquals("Gen", label(cell(books, 0)));
        assertEquals(Color.BLACK, colour(cell(books, 42)));
        assertEquals(Color.parseColor("#C8E6C9"), colour(cell(books, 0)));

        // Row 0 is stored as book index 1 with chapter 1, and the chapter grid that follows has
        // the id bookmarkGridview and 50 cells.
        TestApp.clickRow(books, 0);

        assertEquals(1, PreferenceManager.getBookIndex(activity));
        assertEquals(1, PreferenceManager.getChapterIndex(activity));
        assertEquals(50, grid(activity, R.id.bookmarkGridview).getAdapter().getCount());
    }

    @Test
    public void aNewTestamentBibleStartsAtMatthew() throws Exception {
        TestApp.installEnglish();
        File db = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "db/webb.sqlite");
        SQLiteDatabase bible = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Renaming the installed bible's code to JNT makes the book grid show 27 books, starting
        // with Mt.
        bible.execSQL("UPDATE bible SET code = 'JNT'");
        bible.close();
        MainActivity activity = TestApp.start();
        TestApp.open(activity, MenuEntry.SELECT_BOOK);
        GridView books = grid(activity, R.id.chapterGridview);

        assertEquals(27, books.getAdapter().getCount());
        assertEquals("Mt", label(cell(books, 0)));
        assertEquals(Color.BLACK, colour(cell(books, 3)));

        // Here row r maps to book r + 40, against r + 1 in the full grid, so row 1 is stored as
        // 41.
        TestApp.clickRow(books, 1);
        assertEquals(41, PreferenceManager.getBookIndex(activity));
    }

    @Test
    public void theChapterGridOpensTheTappedChapter() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        // The chapter grid belongs to the stored book, John after a fresh install, and shows 21
        // cells.
        TestApp.open(activity, MenuEntry.SELECT_CHAPTER);
        GridView chapters = grid(activity, R.id.bookmarkGridview);

        assertEquals(21, chapters.getAdapter().getCount());
        assertEquals(Color.BLACK, colour(cell(chapters, 0)));
        assertEquals(Color.WHITE, colour(cell(chapters, 2)));

        // Row 2 is chapter 3; the tap stores it, returns to the reading screen and shows three
        // verses under the title Jhn 3.
        TestApp.clickRow(chapters, 2);

        assertEquals(3, PreferenceManager.getChapterIndex(activity));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals("Jhn 3", ReadTest.title(activity));
        assertEquals(3, ReadTest.verses(activity).getAdapter().getCount());
    }
}

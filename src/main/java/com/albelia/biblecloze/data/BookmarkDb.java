/*
 * Stores bookmark folders and their bookmarks in the settings database from DataAccess and caches
 * the folder list in memory. init must run before getInstance returns anything other than null.
 * getBookmarkFolders loads the cache, and the insert and delete methods then update the cached
 * objects after each successful write. A failed insert drops the cache, so the next
 * getBookmarkFolders call reloads everything from the database.
 */
package com.albelia.biblecloze.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albelia.biblecloze.model.Bookmark;
import com.albelia.biblecloze.model.BookmarkFolder;
import com.albelia.biblecloze.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkDb {
    /**
     * Replaces any earlier instance, and with it that instance's cache.
     */
    public static void init(Context context) {
        instance = new BookmarkDb(context);
    }

    private static BookmarkDb instance;
    private Context context;

    public static BookmarkDb getInstance() {
        return instance;
    }
    /**
     * Cached folder list. Null means not loaded, and getBookmarkFolders rebuilds it on its next
     * call.
     */
    List<BookmarkFolder> bookmarkFolders;

    private BookmarkDb(Context context) {
        this.context = context;
    }

    private void reset() {
        bookmarkFolders = null;
    }

    /**
     * Deletes by rowid and returns the number of deleted rows. The in-memory folder changes only
     * when a row was actually removed.
     */
    public int deleteBookmark(BookmarkFolder bmf, Bookmark bm) {
        SQLiteDatabase database = DataAccess.getInstance().getWritableSettingsDb();
        int rowsAffected = database.delete("bookmark","rowid = " + bm.getRowid(), null);
        if(rowsAffected != 0) {
            bmf.getBookmarks().remove(bm);
        }

        return rowsAffected;
    }

    public int deleteBookmarkFolder(BookmarkFolder bmf) {
        SQLiteDatabase database = DataAccess.getInstance().getWritableSettingsDb();
        int rowsAffected;
        // Bookmarks are deleted first. If the folder holds bookmarks in memory but no row was
        // deleted, the folder row is kept and 0 is returned.
        if(bmf.getBookmarks().size() > 0) {
            rowsAffected = database.delete("bookmark","bookmark_folder = " + bmf.getRowid(), null);
            if(rowsAffected == 0)
                return rowsAffected;
            else
                bmf.getBookmarks().clear();
        }

        // The folder row is deleted by rowid and removed from the cached list only on success.
        rowsAffected = database.delete("bookmark_folder","rowid = " + bmf.getRowid(), null);
        if(rowsAffected != 0) {
            bookmarkFolders.remove(bmf);
        }

        return rowsAffected;

    }

    public BookmarkFolder insertBookmarkFolder(String name) {
        SQLiteDatabase database = DataAccess.getInstance().getWritableSettingsDb();
        ContentValues values = new ContentValues();
        values.put("name", name);
        long newId = database.insert("bookmark_folder", null, values);
        BookmarkFolder bmf = null;
        if(newId == -1) {
            reset();
        } else {
            // The in-memory time is the local time of creation, in the same format that
            // getBookmarkFolders uses, and is not read back from the database.
            Date date = new Date();
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String strDate = df.format(date);
            bmf = new BookmarkFolder(strDate, name, newId);
            // The new folder goes at the end of the cached list, not at its place in name order;
            // only a reload sorts it.
            bookmarkFolders.add(bmf);
        }

        return bmf;
    }

    public Bookmark insertBookmark(BookmarkFolder bookmarkFolder, int book, int chapter,
                                   int verse, String note, String shortText) {
        SQLiteDatabase database = DataAccess.getInstance().getWritableSettingsDb();
        ContentValues values = new ContentValues();
        values.put("bookmark_folder", bookmarkFolder.getRowid());
        values.put("book", book);
        values.put("chapter", chapter);
        values.put("verse", verse);
        values.put("note", note);
        values.put("short_text", shortText);
        long newId = database.insert("bookmark", null, values);
        Bookmark bm = null;
        // On failure the cache is dropped, as it is for folders.
        if (newId == -1)
            reset();
        else {
            Date date = new Date();
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String strDate = df.format(date);
            bm = new Bookmark(newId, bookmarkFolder.getRowid(), book, chapter, verse, strDate, note, shortText);
            bookmarkFolder.getBookmarks().add(bm);
        }
        return bm;
    }

    /**
     * Returns the same list object on every call until the cache is dropped, so the inserts and
     * deletes above show up in it.
     */
    public List<BookmarkFolder> getBookmarkFolders() {
        if(bookmarkFolders != null) {
            return bookmarkFolders;
        }

        Log.d("bookmark", "creating new bookmarkFolders");
        SQLiteDatabase database = DataAccess.getInstance().getWritableSettingsDb();
        // The LEFT JOIN keeps folders that have no bookmarks. Sorting by folder name and rowid keeps
        // each folder's rows together, also for folders of the same name, with the newest bookmark
        // first.
        Cursor c = database.rawQuery("SELECT bf.rowid, bf.name, bf.time, b.rowid, b.book, b.chapter, b.verse, b.note, b.time, b.short_text from bookmark_folder bf LEFT JOIN bookmark b on bf.rowid = b.bookmark_folder ORDER BY bf.name ASC, bf.rowid ASC, b.time DESC", null);
        c.moveToFirst();
        bookmarkFolders = new ArrayList<>();
        BookmarkFolder currentBookmarkFolder = null;
        // Rows arrive grouped by folder, and a new folder object starts whenever the folder rowid
        // changes. Starting both values at -1 makes the first row open a folder.
        int bookmarkFolderId = -1;
        int bookmarkFolderIndex = -1;
        while(!c.isAfterLast()) {
            bookmarkFolderId = c.getInt(0);
            if(bookmarkFolderId != bookmarkFolderIndex) {
                bookmarkFolderIndex = bookmarkFolderId;
                // Time columns hold UTC in the form yyyy-mm-dd hh:mm:ss and are shown in local time.
                DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String strDate = df.format(DataAccess.utcTime(c.getString(2)));
                currentBookmarkFolder = new BookmarkFolder(strDate, c.getString(1), c.getInt(0));
                bookmarkFolders.add(currentBookmarkFolder);
            }

            String bookmarkTime = c.getString(8);
            // A folder without bookmarks comes from the LEFT JOIN with null bookmark columns. Its
            // null bookmark time marks a row that creates only the folder.
            if(bookmarkTime == null) {
                c.moveToNext();
                continue;
            }

            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String strBookmarkDate = df.format(DataAccess.utcTime(bookmarkTime));
            // The bookmark's folder id is the folder rowid from column 0 of the same row.
            Bookmark bookmark = new Bookmark(c.getInt(3), bookmarkFolderId, c.getInt(4), c.getInt(5),
                    c.getInt(6), strBookmarkDate, c.getString(7), c.getString(9));
            currentBookmarkFolder.getBookmarks().add(bookmark);
            c.moveToNext();
        }
        c.close();

        return bookmarkFolders;
    }
}

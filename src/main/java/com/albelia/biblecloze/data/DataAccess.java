/*
 * Keeps one process-wide DataAccess that lists the Bible files under the app's external db folder,
 * lazily opens the settings database and a BookmarkDb, and records reading history. init must run
 * before getInstance, which otherwise returns null. Each lazy getter caches its result in a field,
 * so the Bible list and the settings connection are built once and then reused. History rows hold
 * UTC times written by SQLite, and they are turned into local-time strings when read.
 */
package com.albelia.biblecloze.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.albelia.biblecloze.model.HistoryEntry;
import com.albelia.biblecloze.util.PreferenceManager;

import java.io.File;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DataAccess {

    /**
     * Set only by init. Each init call replaces it with a fresh instance whose caches are empty.
     */
    private static DataAccess instance;
    private Bible selectedBible;
    private List<Bible> bibles;
    private Context context;
    private BookmarkDb bookmarkDb;

    /**
     * Package-visible cache of the open settings connection, filled by the first
     * getWritableSettingsDb call.
     */
    SQLiteDatabase writableSettingsDb;

    public static void init(Context context) {
        instance = new DataAccess(context);
    }

    public static DataAccess getInstance() {
        return instance;
    }

    private DataAccess(Context context) {
        this.context = context;
    }

    public BookmarkDb getBookmarkDb() {
        // BookmarkDb is initialised on first use with this object's context and then kept.
        if (bookmarkDb == null) {
            BookmarkDb.init(context);
            bookmarkDb = BookmarkDb.getInstance();
        }
        return bookmarkDb;
    }

    public Bible getBible(int index) {
        // An empty list gives null for any index. Otherwise an index outside 0..size-1 makes
        // List.get throw IndexOutOfBoundsException.
        return getBibles().size() == 0 ? null : getBibles().get(index);
    }

    public List<Bible> getBibles() {

        // The list is built once, so files added to the folder later are not seen by this
        // instance.
        if (bibles == null) {
            bibles = new ArrayList<>();


            File dir = new File(context.getExternalFilesDir(null) + "/db/");
            Log.d("Files", "external files dir: " + dir.getAbsolutePath());
            File[] files = dir.listFiles();
            // listFiles returns null when the folder is missing or unreadable. The empty list is
            // already stored, so later calls return it too.
            if (files == null) return bibles;

            Log.d("Files", "Size: " + files.length);
            for (int i = 0; i < files.length; i++) {
                // Only names ending in ".sqlite" count, in the order listFiles gives them. Indexes
                // passed to getBible and setSelectedBible follow that order.
                if (files[i].getName().endsWith(".sqlite")) {

                    Bible bible = new Bible(files[i]);
                    bibles.add(bible);

                    Log.d("Files", "FileName:" + files[i].getName());
                }
            }
        }

        return bibles;
    }

    public SQLiteDatabase getWritableSettingsDb() {

        if (writableSettingsDb != null)
            return writableSettingsDb;

        // SQLite creates no folders: before the first download db/settings/ does not exist yet.
        new File(context.getExternalFilesDir(null), "db/settings").mkdirs();

        // Version 2: a new file gets the full schema in onCreate, while a file at version 1 goes
        // through onUpgrade.
        SQLiteOpenHelper sqliteh = new SQLiteOpenHelper(context, context.getExternalFilesDir(null) + "/db/settings/settings.sqlite", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {

                String createQuery;

                // day keeps the short weekday name written by addHistoryEntry. time defaults to
                // the current UTC timestamp.
                createQuery = "CREATE TABLE IF NOT EXISTS history (book int not null, chapter int not null, time timestamp default current_timestamp, day text not null);";
                sqLiteDatabase.execSQL(createQuery);

                createQuery = "CREATE TABLE IF NOT EXISTS bookmark_folder (name text not null, time timestamp default current_timestamp);";
                sqLiteDatabase.execSQL(createQuery);

                createQuery = "CREATE TABLE IF NOT EXISTS bookmark (bookmark_folder int not null, book int not null, chapter int not null, verse int not null,short_text text not null, note text, time timestamp default current_timestamp);";
                sqLiteDatabase.execSQL(createQuery);

                createQuery = "CREATE INDEX IF NOT EXISTS idx_bookmark_time ON bookmark (time ASC)";
                sqLiteDatabase.execSQL(createQuery);

                createQuery = "CREATE INDEX IF NOT EXISTS idx_bookmark_folder ON bookmark (bookmark_folder ASC)";
                sqLiteDatabase.execSQL(createQuery);

                createQuery = "CREATE INDEX IF NOT EXISTS idx_bookmark_book ON bookmark (book ASC)";
                sqLiteDatabase.execSQL(createQuery);

            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

                String createQuery;

                // Version 1 had only the history table, so the bookmark tables and their indexes
                // are added. IF NOT EXISTS makes repeats harmless.
                switch (oldVersion) {
                    case 1:
                        createQuery = "CREATE TABLE IF NOT EXISTS bookmark_folder (name text not null, time timestamp default current_timestamp);";
                        sqLiteDatabase.execSQL(createQuery);

                        createQuery = "CREATE TABLE IF NOT EXISTS bookmark (bookmark_folder int not null, book int not null, chapter int not null, verse int not null,short_text text not null, note text, time timestamp default current_timestamp);";
                        sqLiteDatabase.execSQL(createQuery);

                        createQuery = "CREATE INDEX IF NOT EXISTS idx_bookmark_time ON bookmark (time ASC)";
                        sqLiteDatabase.execSQL(createQuery);

                        createQuery = "CREATE INDEX IF NOT EXISTS idx_bookmark_folder ON bookmark (bookmark_folder ASC)";
                        sqLiteDatabase.execSQL(createQuery);

                        createQuery = "CREATE INDEX IF NOT EXISTS idx_bookmark_book ON bookmark (book ASC)";
                        sqLiteDatabase.execSQL(createQuery);
                        break;
                    default:
                        break;
                }

            }
        };
        // getWritableDatabase opens or creates the file and runs onCreate or onUpgrade as the
        // stored version requires.
        writableSettingsDb = sqliteh.getWritableDatabase();
        return writableSettingsDb;
    }

    public void addHistoryEntry(int book, int chapter) {

        SQLiteDatabase db = getWritableSettingsDb();
        // All rows are fetched only to count them.
        String countQuery = "SELECT  * FROM history";
        Cursor cursor = db.rawQuery(countQuery, null);

        int cnt = cursor.getCount();
        cursor.close();

        SimpleDateFormat dayFormat = new SimpleDateFormat("E", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String weekDay = dayFormat.format(calendar.getTime());

        // Once the row count exceeds the configured size, the row with the earliest time is
        // overwritten instead of adding a row. For example, with a size of 50, a 50-row table gets
        // an insert and reaches 51. From then on each call rewrites the oldest row, so the table
        // stays at 51.
        if (cnt > PreferenceManager.getHistorySize(context)) {
            // datetime() stores the current UTC time as text, in the form utcTime parses.
            String updQuery = "UPDATE history set book = " + book + ", chapter = " + chapter + ", time = datetime(), day = '" + weekDay + "' WHERE time = (SELECT min(time) FROM history)";
            db.execSQL(updQuery);
        } else {
            String updQuery = "insert into history values (" + book + ", " + chapter + ", datetime(), '" + weekDay + "')";
            db.execSQL(updQuery);
        }
    }

    public List<HistoryEntry> getHistoryEntries() {

        List<HistoryEntry> list;

        try {
            // Newest entries come first. An empty table leaves the cursor past the end at once, so
            // an empty list is returned.
            Cursor c = getWritableSettingsDb().rawQuery("select book, chapter, time, day from history order by time desc", null);
            c.moveToFirst();
            list = new ArrayList<>();

            while (!c.isAfterLast()) {
                // datetime() writes UTC in the "yyyy-mm-dd hh:mm:ss" form; it is shown in local time.
                DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String reportDate = df.format(utcTime(c.getString(2)));
                list.add(new HistoryEntry(c.getInt(0), c.getInt(1), reportDate, c.getString(c.getColumnIndex("day"))));
                c.moveToNext();
            }
            c.close();
        } catch (SQLiteException exc) {
            // A database error gives null rather than an empty list, so callers must check for
            // null.
            list = null;
        }

        return list;
    }

    /**
     * Reads a "yyyy-mm-dd hh:mm:ss" time that SQLite wrote in UTC.
     */
    static java.util.Date utcTime(String time) {
        // Locale.US keeps parsing independent of the device locale, and the UTC zone makes the
        // instant match what SQLite stored.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This form of parse returns null instead of throwing when the text does not match.
        return utc.parse(time, new ParsePosition(0));
    }

    public void setSelectedBible(int position) {
        // position indexes the cached list from getBibles, so it must be within its bounds.
        this.selectedBible = getBibles().get(position);
    }
}

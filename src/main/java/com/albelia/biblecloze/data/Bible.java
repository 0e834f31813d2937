/*
 * Reads one bible SQLite file, together with a shared strongs database at strongs/strongs.sqlite
 * in the same folder. The constructor reads the bible's language, name and code once from the
 * bible table. After that, every query method opens its own connection, walks a cursor and closes
 * it, so no connection is kept between calls. Verse text and word lists come from the word table.
 * Strong data comes from the strong and strong_order tables, filtered by the class that
 * getStrongOrderClass derives from the bible code. getStrongVerses combines both sources: it pages
 * verse references from the strongs database, then fills in each verse's text from the bible file.
 */
package com.albelia.biblecloze.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.model.StrongDescription;
import com.albelia.biblecloze.model.StrongVers;
import com.albelia.biblecloze.model.Vers;
import com.albelia.biblecloze.model.Word;
import com.albelia.biblecloze.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Bible {

        private final String language;
        private final String description;
        private final String code;
        private File file;

        /**
         * Only a bible whose code is exactly JNT counts as a New Testament edition.
         */
        public boolean isNT() {
            return code.equals("JNT");
        }

        /**
         * Maps a bible code to the class column of strong_order. GENEVA and JUB2000 give 2, and
         * every other code, listed or not, gives 1, so the listed cases that return 1 give the
         * same result as the default.
         */
        public static int getStrongOrderClass(String code) {
            switch (code) {
                case "GENEVA":
                case "JUB2000":
                    return 2;
                case "UKJV":
                case "WEBB":
                    return 1;
                case "NEUE":
                    return 1;
                case "ELB1905":
                    return 1;
            }

            return 1;
        }

        public File getFile() {
            return file;
        }

        Bible(File file) {
            String query = "select language, name, code from bible";
            this.file = file;
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            Cursor c = db.rawQuery("PRAGMA journal_mode=OFF", null);
            c.close();
            c = db.rawQuery(query, null);
            c.moveToFirst();
            // Columns follow the select list: 0 is the language, 1 the name (kept as description),
            // 2 the code.
            this.language = c.getString(0);
            this.description = c.getString(1);
            this.code = c.getString(2);
            c.close();
            db.close();
        }

        /**
         * Maps each vertex to its ranking for one book. If a vertex appears in more than one row,
         * the last row wins. No rows give an empty map, because the loop checks isAfterLast before
         * reading.
         */
        public Map<String, Integer> getVertexRankings(int book) {
            String query = "SELECT ranking, vertex FROM vertex_ranking where book_number = " + book;
            Map<String, Integer> rankings = new HashMap<>();

            SQLiteDatabase db;
            Cursor c;
            long start = System.currentTimeMillis();
            db = SQLiteDatabase.openOrCreateDatabase(this.file, null);
            db.setMaxSqlCacheSize(100);
            c = db.rawQuery("PRAGMA journal_mode=OFF", null);
            c.close();
            c = db.rawQuery(query, null);
            c.moveToFirst();

            Log.i("Time", "move to first: " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
            while (!c.isAfterLast()) {
                rankings.put(c.getString(1), c.getInt(0));
                c.moveToNext();
            }

            c.close();
            db.close();

            return rankings;

        }

        /**
         * Joins one verse's words in the order the query returns them and drops every word that is
         * only a double quote. TextUtil.spaceBeforeWord decides from the current and previous word
         * whether a space goes between them, with the quote state always passed as false. The
         * first word never gets a leading space.
         */
        public String getTextFromVers(int book, int chapter, int vers) {
            String query = "SELECT text FROM word where chapter_number = " + chapter + " and book_number = " + book + " and vers_number = "
                        + vers;

            SQLiteDatabase db;
            Cursor c;
            db = SQLiteDatabase.openOrCreateDatabase(this.file, null);

            c = db.rawQuery(query, null);
            c.moveToFirst();

            String text = "";
            String previousWord = "";
            while (!c.isAfterLast()) {
                String currentWord = c.getString(0);
                if(currentWord.equals("\"")) {
                    // The cursor must move on before continue, or the loop would read the same row
                    // forever.
                    c.moveToNext();
                    continue;
                } else {
                    if (text.isEmpty() || !TextUtil.spaceBeforeWord(currentWord, previousWord, false)) {
                        text += currentWord;
                    } else {
                        text += " " + currentWord;
                    }
                    // previousWord changes only for kept words, so a skipped quote does not affect
                    // the spacing of the next word.
                    previousWord = currentWord;
                    c.moveToNext();
                }
            }

            c.close();
            db.close();
            return text;
        }

        /**
         * Groups the chapter's word rows into Vers objects in the order the query returns them,
         * with no ORDER BY. A new Vers starts whenever vers_number differs from the previous
         * row's. Verse 1 is always created first. An empty chapter therefore returns one empty
         * Vers, and if the first row is verse 3, the list starts with an empty verse 1 followed by
         * verse 3.
         */
        public List<Vers> getVerses(int book, int chapter) {
            String query = "SELECT chunk, lemma, note, pos, text, vers_number FROM word where chapter_number = " + chapter + " and book_number = " + book;


            long start = System.currentTimeMillis();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(this.file, null);


            Cursor c = db.rawQuery(query, null);

            c.moveToFirst();

            Log.i("Time", "move to first: " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
            int vi = 1;
            List<Vers> verses = new ArrayList<>();
            Vers vers = new Vers(vi);
            verses.add(vers);
            while (!c.isAfterLast()) {
                String chunk = c.getString(0);
                String lemma = c.getString(1);
                String note = c.getString(2);
                String pos = c.getString(3);
                String text = c.getString(4);
                int versNumber = c.getInt(5);
                // Each Word gets the bible's language, which getLanguage parses again from the
                // stored string on every row.
                Word w = new Word(this.getLanguage(), chunk, lemma, note, pos, text);

                if (versNumber != vi) {
                    vi = versNumber;
                    vers = new Vers(vi);
                    verses.add(vers);
                }
                vers.getWords().add(w);
                c.moveToNext();
            }

            c.close();
            db.close();
            Log.i("Time", "read_ and build verses: " + (System.currentTimeMillis() - start));
            return verses;
        }

        public String getDescription() {
            return description;
        }

        public String getCode() {
            return code;
        }

        public Language getLanguage() {
            // Language.valueOf throws if the stored string is not exactly the name of an enum
            // constant.
            return Language.valueOf(language);
        }

        @Override
        public String toString() {
            return this.code;
        }

        /**
         * Looks up a single strong number, bound as a query parameter, in the strongs database.
         * ENGLISH selects description_en and source_en, and every other language selects
         * description_de and source. Returns null when the file cannot be opened read-only.
         */
        public StrongDescription getStrongDescription(String strong, Language l) {
            SQLiteDatabase db;
            String strongFileName = file.getParent() + "/strongs/strongs.sqlite";
            String query = String.format("SELECT s.strong, s.orig, s.xlit, %s, %s from strong s where s.strong = ?",
                                l == Language.ENGLISH ? "description_en" : "description_de",
                                l == Language.ENGLISH ? "source_en" : "source");

            StrongDescription description = null;
            try {
                db = SQLiteDatabase.openDatabase(strongFileName, null, SQLiteDatabase.OPEN_READONLY);
            } catch(SQLiteCantOpenDatabaseException e) {
                return description;
            }

            Cursor c = db.rawQuery(query, new String[] { strong });
            // A number missing from the strong table gives null, as a missing file does.
            if (c.moveToFirst())
                description = new StrongDescription(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), l);

            c.close();
            db.close();

            return description;
        }

        /**
         * Returns this verse's strong entries, merged per strong number and sorted by position.
         * Returns null if the strongs file cannot be opened, and an empty list if no rows match.
         * Rows are filtered by the class from getStrongOrderClass(code).
         */
        public List<StrongDescription> getStrongDescriptions(int book, int chapter, int vers, Language l) {
            SQLiteDatabase db;
            String strongFileName = file.getParent() + "/strongs/strongs.sqlite";
            // The class filter keeps only the ordering rows for this bible's code. so.* appends
            // every strong_order column, which is why pos and text are looked up by name below.
            String query = String.format("SELECT s.strong, s.orig, s.xlit, %s, %s, so.* from strong_order so, strong s where so.book = %d and so.chapter = %d and so.vers = %d and so.class = %d and so.strong = s.strong order by so.pos",
                    l == Language.ENGLISH ? "description_en" : "description_de",
                    l == Language.ENGLISH ? "source_en" : "source",
                    book, chapter, vers, getStrongOrderClass(code));

            Map<String, StrongDescription> map = new HashMap<>();
            List<StrongDescription> sds = null;

            try {
                db = SQLiteDatabase.openDatabase(strongFileName, null, SQLiteDatabase.OPEN_READONLY);
            } catch(SQLiteCantOpenDatabaseException e) {
                return sds;
            }

            Cursor c = db.rawQuery(query, null);
            c.moveToFirst();

            sds = new ArrayList<>();
            StrongDescription sd = null;
            while (!c.isAfterLast()) {
                String strong = c.getString(0);
                int pos = c.getInt(c.getColumnIndex("pos"));
                // A number that occurs several times in the verse is merged into one entry whose
                // pos grows by half of each later row's pos, using integer division. For example,
                // rows at pos 4 and then 10 give 4 + 5 = 9, and a further row at 7 adds 3.
                if (map.containsKey(strong)) {
                    sd = map.get(strong);
                    sd.setPos(sd.getPos() + pos / 2);
                } else  {
                    sd = new StrongDescription(strong, c.getString(1), c.getString(2), c.getString(3), c.getString(4), l) ;
                    sd.setPos(pos);
                    map.put(strong, sd);
                }

                // The text column is optional. When strong_order has it, each row's text is
                // appended to the entry's title, separated by ", ". Two rows with texts a and b
                // give "a, b" if the title was empty before.
                int idx = c.getColumnIndex("text");
                if(idx >= 0) {
                    String title = sd.getTitle();
                    if(!title.isEmpty())
                        title += ", ";
                    title += c.getString(idx);
                    sd.setTitle(title);
                }

                c.moveToNext();
            }

            c.close();
            db.close();

            // The map holds one entry per number in no fixed order. The sort below puts the
            // entries in ascending order of merged pos.
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                sds.add(map.get(iter.next()));
            }

            Collections.sort(sds, new Comparator<StrongDescription>() {
                @Override
                public int compare(StrongDescription o1, StrongDescription o2) {
                    return o1.getPos() - o2.getPos();
                }
            });

            return sds;
        }

    /**
     * Pages through the verses that contain a strong number. offset and limit go into SQLite's
     * LIMIT offset,count, so offset 20 and limit 10 return the 21st to 30th distinct verse in
     * book, chapter, verse order. distinct turns several occurrences in one verse into a single
     * reference.
     */
    public List<StrongVers> getStrongVerses(String strong,int limit, int offset) {
        long start = System.currentTimeMillis();
        SQLiteDatabase db;
        String strongFileName = file.getParent() + "/strongs/strongs.sqlite";
        String query = String.format("select distinct t.book, t.chapter, t.vers from strong_order t where t.strong = ? and t.class = %d order by t.book, t.chapter, t.vers LIMIT %d,%d",
                getStrongOrderClass(code), offset, limit);

        db = SQLiteDatabase.openDatabase(strongFileName, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(query, new String[] { strong });
        c.moveToFirst();

        List<StrongVers> sds = new ArrayList<>();
        StrongVers sv;
        while (!c.isAfterLast()) {
            int book = c.getInt(0);
            int chapter = c.getInt(1);
            int vers = c.getInt(2);
            sv = new StrongVers(book, chapter, vers);
            sds.add(sv);

            c.moveToNext();
        }
        c.close();
        db.close();

        Log.i("Database", "Bible.getStrongVerses() - get Order: " + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        // One connection to the bible file serves the text query of every verse and is closed
        // after the loop.
        db = SQLiteDatabase.openOrCreateDatabase(this.file, null);
        for (StrongVers sver : sds) {
            query = String.format("select text from word where book_number = %d and chapter_number = %d and vers_number = %d",
                    sver.getBook(), sver.getChapter(), sver.getVers());

            c = db.rawQuery(query, null);
            c.moveToFirst();

            boolean quote = false;
            String previousWord = "";
            while (!c.isAfterLast()) {
                String currentWord = c.getString(0);
                // Each double quote toggles the quote flag that spaceBeforeWord receives. Unlike
                // getTextFromVers, this method keeps the quotes in the text.
                if(currentWord.compareTo("\"") == 0) {
                    if(!quote)
                        quote = true;
                    else
                        quote = false;
                }
                // Whether a word is the first is judged by Content being empty. The first word of
                // a verse therefore gets no leading space only if Content starts out empty.
                if (!sver.Content.isEmpty() && TextUtil.spaceBeforeWord(currentWord, previousWord, quote)) {
                    sver.Content += " ";
                }
                sver.Content += currentWord;
                previousWord = currentWord;

                c.moveToNext();
            }
            c.close();
        }

        db.close();
        Log.i("Database", "Bible.getStrongVerses() - get Content: " + (System.currentTimeMillis() - start));

        return sds;
    }

}

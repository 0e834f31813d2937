/*
 * Stores and reads the app's user settings as static helpers over the default SharedPreferences of
 * the given Context, so each call fetches the same shared store and no state is kept in this class
 * beyond initialBookIndex. Every getter supplies a default when its key is absent, and every
 * setter writes with commit(), so the value is on disk before the call returns. getSelectedBible
 * and getSelectedBook turn the stored integers into model objects through DataAccess and Books.
 * Changing the book or chapter also raises the reading-position-changed flag, and init seeds the
 * Strong description language and commentary setting only when they are missing.
 */
package com.albelia.biblecloze.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.Book;
import com.albelia.biblecloze.model.Books;
import com.albelia.biblecloze.model.Constants;
import com.albelia.biblecloze.model.Language;

import java.util.Locale;

public class PreferenceManager {

    /**
     * Comparing two equal literals is always true, so this is always 43; it is the one-based
     * default used whenever PREF_BOOK is missing and the value written by resetBookIndex.
     */
    private static int initialBookIndex = "TRIAL".equals("TRIAL") ? 43 : 1; // John : Genesis

    public static FontStyle getFontStyle(Context context) {
        String defaultFontStyle = FontStyle.MEDIUM.name();
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String fontStyle = settings.getString(Constants.PREF_FONT_SIZE, defaultFontStyle);
        // valueOf needs the stored text to be an exact FontStyle constant name, which setFontStyle
        // guarantees by writing name(); any other string throws IllegalArgumentException.
        return FontStyle.valueOf(fontStyle);
    }

    public static void setFontStyle(FontStyle fontStyle, Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Stores name() so getFontStyle can rebuild the enum with valueOf.
        editor.putString(Constants.PREF_FONT_SIZE, fontStyle.name()).commit();
    }

    /**
     * Create a Bible object according to the preferences file.
     *
     * @return a Bible object according to the preferences file
     */
    public static Bible getSelectedBible(Context context) {
        // The stored version number defaults to 0 and is handed straight to DataAccess, so
        // whatever it returns for that number is returned unchanged.
        int bibleVersion = getBibleVersion(context);
        return DataAccess.getInstance().getBible(bibleVersion);
    }

    /**
     * Create a Book object according to the preferences file.
     *
     * @return a Book object according to the preferences file
     */
    public static Book getSelectedBook(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        // Same key and default as getBookIndex, so both methods report the same book before
        // anything is stored.
        int bookIndex = settings.getInt(Constants.PREF_BOOK, initialBookIndex);
        Log.d("PreferencesManager", "getSelectedBook(PREF_BOOK): " + bookIndex);

        // A null Bible yields a null Book; otherwise the book list is chosen by the Bible's
        // language, so the same index picks the same position in each language's list.
        Bible bible = getSelectedBible(context);
        // bookIndex is one-based while the list is zero-based, so 43 reads element 42; a stored 0
        // or a value past the end of the list is not checked here.
        return (bible == null) ? null : Books.getBooks(bible.getLanguage()).get(bookIndex - 1);
    }

    /**
     * Read the selected book index from the preferences file.
     *
     * @return the one-based index of the selected book
     */
    public static int getBookIndex(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        int bookIndex = settings.getInt(Constants.PREF_BOOK, initialBookIndex);
        Log.d("PreferencesManager", "getBookIndex(PREF_BOOK): " + bookIndex);

        return bookIndex;
    }

    public static int getChapterIndex(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        return settings.getInt(Constants.PREF_CHAPTER, 1);
    }

    public static boolean showCommentaries(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, matching the value init writes, so commentaries show whether or not
        // init has run.
        return settings.getBoolean(Constants.PREF_SHOW_COMMENTARY, true);
    }


    /**
     * Initialisation of the default SharedPreferences file.
     */
    public static void init(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // One editor serves both blocks below; each commit() writes whatever is pending on it at
        // that moment.
        SharedPreferences.Editor editor = settings.edit();

        // Set default strong description language only once
        if (!settings.contains(Constants.PREF_STRONG_LANGUAGE) && !settings.contains(Constants.PREF_STRONG_TOGGLE_LANGUAGE)) {
            // Reached only when both Strong keys are absent, so once either exists this block is
            // skipped; a device language of "de" selects German descriptions and shows the
            // language toggle, any other selects English and hides it.
            if (Locale.getDefault().getLanguage().equals("de")) {
                // These strings are read back with Language.valueOf in
                // getStrongDescriptionsLanguage, so they must match Language constant names
                // exactly.
                editor.putString(Constants.PREF_STRONG_LANGUAGE, "GERMAN");
                editor.putBoolean(Constants.PREF_STRONG_TOGGLE_LANGUAGE, true);
                editor.commit();
            } else {
                editor.putString(Constants.PREF_STRONG_LANGUAGE, "ENGLISH");
                editor.putBoolean(Constants.PREF_STRONG_TOGGLE_LANGUAGE, false);
                editor.commit();
            }
        }

        // Show commentaries by default
        if (!settings.contains(Constants.PREF_SHOW_COMMENTARY)) { // first time only, customizable by user afterwards
            editor.putBoolean(Constants.PREF_SHOW_COMMENTARY, true).commit();
        }
    }

    public static void renderCloze(Context context, boolean isCloze) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.PREF_RENDER_CLOZE, isCloze).commit();
    }

    public static void renderHome(Context context, boolean isHome) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.PREF_RENDER_HOME, isHome).commit();
    }

    public static void renderBook(Context context, boolean isBook) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.PREF_RENDER_BOOK, isBook).commit();
    }

    public static int getCentralityLevel(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The level is kept as a string and parsed here; a missing key gives 1, and text that is
        // not a decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(prefs.getString(Constants.PREF_CLOZE_LEVEL_CENTRALITY, "1"));
    }

    public static int getLettersLevel(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Stored and parsed the same way as the centrality level, with the same default of 1.
        return Integer.parseInt(prefs.getString(Constants.PREF_CLOZE_LEVEL_LETTERS, "1"));
    }

    public static int getBibleVersion(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Default 0 when unset; this number is what getSelectedBible passes to
        // DataAccess.getBible, and setBibleVersion writes it.
        return prefs.getInt(Constants.PREF_BIBLE_VERSION, 0);
    }

    public static boolean showLanguageToggleButton(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, the same as init writes for non-German locales.
        return prefs.getBoolean(Constants.PREF_STRONG_TOGGLE_LANGUAGE, false);
    }

    public static Language getStrongDescriptionsLanguage(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to ENGLISH; a stored string that is not a Language constant name makes valueOf
        // throw IllegalArgumentException.
        return Language.valueOf(prefs.getString(Constants.PREF_STRONG_LANGUAGE, "ENGLISH"));
    }

    public static void setStrongDescriptionsLanguage(Context context, Language l) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // The value written must be readable by Language.valueOf in getStrongDescriptionsLanguage.
        editor.putString(Constants.PREF_STRONG_LANGUAGE, l.toString()).commit();
    }

    public static void setChapterIndex(Context context, int chapter) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(Constants.PREF_CHAPTER, chapter).commit();

        // Marks the reading position as changed after the chapter is stored; the flag stays true
        // until setReadingPositionChanged is called with false.
        setReadingPositionChanged(context, true);
    }

    public static void renderChapter(Context context, boolean isChap) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.PREF_RENDER_CHAPTER, isChap).commit();
    }

    public static void renderSearch(Context context, boolean isSearch) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.PREF_RENDER_SEARCH, isSearch).commit();
    }

    public static String getVersion(Context context, String bibleVersion) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The Bible version name itself is the key, not a Constants entry, so each version has its
        // own entry; null means no number has been stored for that name.
        return settings.getString(bibleVersion, null);
    }

    public static void setVersion(Context context, String bibleVersion, String versionNumber) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Stored under the version name so getVersion with the same name returns it.
        editor.putString(bibleVersion, versionNumber).commit();
    }

    public static void setBibleVersion(Context context, int position) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(Constants.PREF_BIBLE_VERSION, position).commit();
    }

    /**
     * These getter overloads share keys with the boolean setters of the same names; each defaults
     * to true, so it reports true until its setter has stored false.
     */
    public static boolean renderHome(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(Constants.PREF_RENDER_HOME, true);
    }

    public static boolean renderBook(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(Constants.PREF_RENDER_BOOK, true);
    }

    public static boolean renderCloze(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(Constants.PREF_RENDER_CLOZE, true);
    }

    public static boolean renderChapter(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(Constants.PREF_RENDER_CHAPTER, true);
    }

    public static boolean renderSearch(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(Constants.PREF_RENDER_SEARCH, true);
    }

    public static void setBookIndex(Context context, int bookIndex) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // The index is stored as given; getSelectedBook later subtracts one from it to pick from
        // the book list.
        editor.putInt(Constants.PREF_BOOK, bookIndex).commit();
        Log.d("PreferencesManager", "setBookIndex(PREF_BOOK): " + bookIndex);

        setReadingPositionChanged(context, true);
    }

    public static void resetBookIndex(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Writes initialBookIndex, the same value the getters fall back to, and raises the
        // reading-position flag like setBookIndex.
        editor.putInt(Constants.PREF_BOOK, initialBookIndex).commit();
        Log.d("PreferencesManager", "setBookIndex(PREF_BOOK): " + initialBookIndex);

        setReadingPositionChanged(context, true);
    }

    public static void dontShowDialog(Context context, String pref) {
        // pref represents the showDialog preference name

        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Writing false records that the dialog was dismissed; showDialog looks only at whether
        // this key exists, so the stored value itself is never read.
        editor.putBoolean(pref, false).commit();
        Log.d("PreferencesManager", "dontShowDialog(" + pref + ")");
    }

    public static boolean showDialog(Context context, String pref) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        // Presence alone decides, so any stored value under pref, true included, hides the dialog.
        return !settings.contains(pref);
    }

    public static String getTheme(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to the light theme; ThemeHandler.getTheme maps this string to a style resource.
        return prefs.getString(Constants.PREF_THEME, Constants.THEME_LIGHT);
    }

    public static int getHistorySize(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(Constants.PREF_HISTORY_SIZE, 30);
    }

    public static boolean isReadingPositionChanged(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true so a fresh install is treated as having a changed position.
        return prefs.getBoolean(Constants.PREF_READING_POSITION_CHANGED, true);
    }

    public static void setReadingPositionChanged(Context context, boolean b) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Called by setChapterIndex, setBookIndex and resetBookIndex with true;
        // isReadingPositionChanged reads the result.
        editor.putBoolean(Constants.PREF_READING_POSITION_CHANGED, b).commit();
    }

    public static int getVersePosition(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(Constants.PREF_VERSE_POSITION, 0);
    }

    public static void setVersePosition(Context context, int pos) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Kept separate from the chapter and book setters, so saving a verse position does not
        // raise the reading-position flag.
        editor.putInt(Constants.PREF_VERSE_POSITION, pos).commit();
    }

    public static boolean isAdfreeVersionBilled(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // These two purchase flags use literal keys rather than Constants entries and default to
        // false until their setters store true.
        return prefs.getBoolean("adfree_version_billed", false);
    }

    public static void setAdfreeVersionBilled(Context context, boolean b) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("adfree_version_billed", b).commit();
    }

    public static boolean isSch2000VersionBilled(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("sch2000_version_billed", false);
    }

    public static void setSch2000VersionBilled(Context context, boolean b) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sch2000_version_billed", b).commit();
    }
}

package com.albelia.biblecloze.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.Book;
import com.albelia.biblecloze.model.Books;
import com.albelia.biblecloze.model.Language;

import java.util.Locale;

public class PreferenceManager {

    /**
     * One-based book index used whenever pref_book is unset or reset; the condition compares two
     * equal literals, so it is always 43.
     */
    private static int initialBookIndex = "TRIAL".equals("TRIAL") ? 43 : 1; // John : Genesis

    public static FontStyle getFontStyle(Context context) {
        String defaultFontStyle = FontStyle.MEDIUM.name();
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String fontStyle = settings.getString("pref_font_size", defaultFontStyle);
        // valueOf throws IllegalArgumentException if the stored string is not an exact FontStyle
        // constant name; setFontStyle stores name() so both sides match.
        return FontStyle.valueOf(fontStyle);
    }

    public static void setFontStyle(FontStyle fontStyle, Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // commit() writes synchronously and its boolean result is ignored; the same applies to
        // every setter below.
        editor.putString("pref_font_size", fontStyle.name()).commit();
    }

    /**
     * Create a Bible object according to the preferences file.
     *
     * @return a Bible object according to the preferences file
     */
    public static Bible getSelectedBible(Context context) {
        int bibleVersion = getBibleVersion(context);
        Bible bible = DataAccess.getInstance().getBible(bibleVersion);
        return bible;
    }

    /**
     * Create a Book object according to the preferences file.
     *
     * @return a Book object according to the preferences file
     */
    public static Book getSelectedBook(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        int pref_book = settings.getInt("pref_book", initialBookIndex);
        Log.d("PreferencesManager", "getSelectedBook(PREF_BOOK): " + pref_book);

        // Book names come from the selected Bible's language, so a missing Bible yields null
        // rather than a Book.
        Bible bible = getSelectedBible(context);
        // pref_book is one-based while the list is zero-based, so 43 reads element 42; a stored 0
        // or a value past the end of the list is not checked here.
        return (bible == null) ? null : Books.getBooks(bible.getLanguage()).get(pref_book - 1);
    }

    /**
     * Read the selected book index from the preferences file.
     *
     * @return the one-based index of the selected book
     */
    public static int getBookIndex(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        int pref_book = settings.getInt("pref_book", initialBookIndex);
        Log.d("PreferencesManager", "getBookIndex(PREF_BOOK): " + pref_book);

        return pref_book;
    }

    public static int getChapterIndex(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        int pref_chapter = settings.getInt("pref_chapter", 1);
        return pref_chapter;
    }

    public static boolean showCommentaries(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("pref_show_commentary", true);
    }


    /**
     * Initialisation of the default SharedPreferences file.
     */
    public static void init(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        // Set default strong description language only once
        if (!settings.contains("pref_strong_language") && !settings.contains("pref_strong_toggle_language")) {
            // A German device locale selects German descriptions and shows the language toggle;
            // every other locale gets English with the toggle hidden.
            if (Locale.getDefault().getLanguage().equals("de")) {
                editor.putString("pref_strong_language", "GERMAN");
                editor.putBoolean("pref_strong_toggle_language", true);
                editor.commit();
            } else {
                editor.putString("pref_strong_language", "ENGLISH");
                editor.putBoolean("pref_strong_toggle_language", false);
                editor.commit();
            }
        }

        // Show commentaries by default
        if (!settings.contains("pref_show_commentary")) { // first time only, customizable by user afterwards
            editor.putBoolean("pref_show_commentary", true).commit();
        }
    }

    public static void renderCloze(Context context, boolean isMoFacts) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_render_cloze", isMoFacts).commit();
    }

    public static void renderHome(Context context, boolean isHome) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_render_text", isHome).commit();
    }

    public static void renderBook(Context context, boolean isBook) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_render_bookmark", isBook).commit();
    }

    public static int getCentralityLevel(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The level is stored as a string, so it must parse as an int or NumberFormatException is
        // thrown.
        return Integer.parseInt(prefs.getString("pref_cloze_level_centrality", "1"));
    }

    public static int getLettersLevel(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(prefs.getString("pref_cloze_level_letters", "1"));
    }

    public static int getBibleVersion(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Position 0 is used until setBibleVersion stores another one.
        return prefs.getInt("pref_bible_version", 0);
    }

    public static boolean showLanguageToggleButton(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("pref_strong_toggle_language", false);
    }

    public static Language getStrongDescriptionsLanguage(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Stored via toString() in setStrongDescriptionsLanguage; this only round-trips while
        // toString() equals the constant name.
        return Language.valueOf(prefs.getString("pref_strong_language", "ENGLISH"));
    }

    public static void setStrongDescriptionsLanguage(Context context, Language l) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pref_strong_language", l.toString()).commit();
    }

    public static void setChapterIndex(Context context, int chapter) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("pref_chapter", chapter).commit();

        // Marks the reading position dirty so readers reload; an unset flag also reads as changed
        // because its default is true.
        setReadingPositionChanged(context, true);
    }

    public static void renderChapter(Context context, boolean isChap) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_render_chapter", isChap).commit();
    }

    public static void renderSearch(Context context, boolean isBook) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_render_search", isBook).commit();
    }

    public static String getVersion(Context context, String bibleVersion) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The key is the bibleVersion string itself; null means no version number was ever stored
        // for it.
        return settings.getString(bibleVersion, null);
    }

    public static void setVersion(Context context, String bibleVersion, String versionNumber) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(bibleVersion, versionNumber).commit();
    }

    public static void setBibleVersion(Context context, int position) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("pref_bible_version", position).commit();
    }

    public static boolean renderHome(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("pref_render_text", true);
    }

    public static boolean renderBook(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("pref_render_bookmark", true);
    }

    public static boolean renderCloze(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("pref_render_cloze", true);
    }

    public static boolean renderChapter(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("pref_render_chapter", true);
    }

    public static boolean renderSearch(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("pref_render_search", true);
    }

    public static void setBookIndex(Context context, int pref_book) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("pref_book", pref_book).commit();
        Log.d("PreferencesManager", "setBookIndex(PREF_BOOK): " + pref_book);

        setReadingPositionChanged(context, true);
    }

    public static void resetBookIndex(Context context) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Restores the same default that getBookIndex and getSelectedBook fall back to, and flags
        // the position as changed.
        editor.putInt("pref_book", initialBookIndex).commit();
        Log.d("PreferencesManager", "setBookIndex(PREF_BOOK): " + initialBookIndex);

        setReadingPositionChanged(context, true);
    }

    public static void dontShowDialog(Context context, String pref) {
        // pref represents the showDialog preference name

        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(pref, false).commit();
        Log.d("PreferencesManager", "dontShowDialog(" + pref + ")");
    }

    public static boolean showDialog(Context context, String pref) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        // True only while the key is absent; dontShowDialog stores false, but any stored value,
        // true or false, hides the dialog.
        return !settings.contains(pref);
    }

    public static String getTheme(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("pref_theme", "1");
    }

    public static int getHistorySize(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 30 until a size is stored.
        return prefs.getInt("pref_history_size", 30);
    }

    public static boolean isReadingPositionChanged(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("pref_reading_position_changed", true);
    }

    public static void setReadingPositionChanged(Context context, boolean b) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_reading_position_changed", b).commit();
    }

    public static int getVersePosition(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 until a position is stored.
        return prefs.getInt("pref_verse_position", 0);
    }

    public static void setVersePosition(Context context, int pos) {
        SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("pref_verse_position", pos).commit();
    }

    public static boolean isAdfreeVersionBilled(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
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

/*
 * Shared string constants: preference keys, theme values, names for extra values passed between
 * components, and one code value.
 */
package com.albelia.biblecloze.model;

public class Constants {


        // preferences constants
        public static final String PREF_HISTORY_SIZE = "pref_history_size";
        /**
         * Several constant names differ from their string values, for example PREF_RENDER_HOME is
         * "pref_render_text" and PREF_RENDER_BOOK is "pref_render_bookmark". Anything stored or
         * looked up uses the string value, not the name, so changing a value makes entries saved
         * under the old string unreachable.
         */
        public static final String PREF_THEME = "pref_theme";
        public static final String PREF_STRONG_LANGUAGE = "pref_strong_language";
        public static final String PREF_FONT_SIZE = "pref_font_size";
        public static final String PREF_STRONG_TOGGLE_LANGUAGE = "pref_strong_toggle_language";
        public static final String PREF_BIBLE_VERSION = "pref_bible_version";
        public static final String PREF_READING_POSITION_CHANGED = "pref_reading_position_changed";
        public static final String PREF_VERSE_POSITION = "pref_verse_position";
        public static final String PREF_RENDER_HOME = "pref_render_text";
        public static final String PREF_RENDER_CHAPTER = "pref_render_chapter";
        public static final String PREF_RENDER_SEARCH = "pref_render_search";
        public static final String PREF_SHOW_SEARCH_INFO = "pref_show_search_info";
        public static final String PREF_BOOK = "pref_book";
        public static final String PREF_CHAPTER = "pref_chapter";
        public static final String PREF_CLOZE_LEVEL_CENTRALITY = "pref_cloze_level_centrality";
        public static final String PREF_CLOZE_LEVEL_LETTERS = "pref_cloze_level_letters";
        public static final String PREF_SHOW_CENTRALITY = "pref_show_centrality";
        public static final String PREF_SHOW_CENTRALITY_VALUE = "pref_show_centrality_value";
        public static final String PREF_RENDER_CLOZE = "pref_render_cloze";
        public static final String PREF_RENDER_BOOK = "pref_render_bookmark";
        public static final String PREF_SHOW_COMMENTARY = "pref_show_commentary";
        /**
         * These two keys lack the "pref_" prefix that the other preference keys use.
         */
        public static final String PREF_ADFREE_VERSION_BILLED = "adfree_version_billed";
        public static final String PREF_SCH2000_VERSION_BILLED = "sch2000_version_billed";
        public static final String PREF_SHOW_RATING_DIALOG = "pref_show_rating_dialog";


        //theme preference
        public static final String THEME_LIGHT = "1";
        /**
         * Theme values are the strings "1" and "2", not integers, so any comparison with them has
         * to be a string comparison.
         */
        public static final String THEME_DARK = "2";


        // extras
        public static final String EXTRA_VERS = "extra_vers";
        /**
         * EXTRA_STRONG holds the string "extra_lemma", so a lookup by the literal "extra_strong"
         * finds nothing.
         */
        public static final String EXTRA_STRONG = "extra_lemma";
        public static final String EXTRA_VERSCONTENT = "vers_content";


        public static final String CODE_STRONG = "code_strong";
}

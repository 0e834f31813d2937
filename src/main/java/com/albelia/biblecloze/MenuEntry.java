package com.albelia.biblecloze;

/**
 * The screens of the drawer, in the order of its rows: READ_TEXT is row 0, SELECT_BOOK row 1 and
 * SELECT_CHAPTER row 2.
 */
public enum MenuEntry {
    READ_TEXT,
    SELECT_BOOK,
    SELECT_CHAPTER,
    CLOZE,
    SEARCH,
    BOOKMARKS,
    HISTORY,
    MANAGE_DOWNLOADS,
    SETTINGS
}

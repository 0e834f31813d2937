/*
 * Immutable record of a bookmarked verse: a folder id, the verse position as plain numbers, a time
 * string, a note and a short text excerpt.
 */
package com.albelia.biblecloze.model;

public class Bookmark {
    private final long rowid;
    private final long bookmarkFolderId;
    /**
     * Book, chapter and verse are raw ints; nothing here checks them against the Books table or
     * its chapter counts.
     */
    private final int book;
    private final int chapter;
    private final int verse;
    private final String time;
    private final String note;
    private final String shortText;

    /**
     * Values are stored as given, with no validation, so null strings pass straight through to the
     * getters.
     */
    public Bookmark(long rowid, long bookmarkFolderId, int book, int chapter, int verse, String time, String note, String shortText) {
        this.rowid = rowid;
        this.bookmarkFolderId = bookmarkFolderId;
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
        this.time = time;
        this.note = note;
        this.shortText = shortText;
    }

    public String getNote() {
        return note;
    }

    public long getRowid() {
        return rowid;
    }
    
    public long getBookmarkFolderId() {
        return bookmarkFolderId;
    }

    public int getBook() {
        return book;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    public String getTime() {
        return time;
    }

    public String getShortText() {
        return shortText;
    }
}

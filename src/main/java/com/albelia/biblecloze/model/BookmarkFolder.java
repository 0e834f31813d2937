/*
 * Named, timestamped folder with an id that holds a list of Bookmark objects.
 */
package com.albelia.biblecloze.model;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFolder {
    private List<Bookmark> bookmarks;
    private final String time;
    private final String name;
    private final long rowid;

    public BookmarkFolder(String time, String name, long rowid) {
        this.time = time;
        this.name = name;
        this.rowid = rowid;
    }

    /**
     * Creates the list on the first call and then returns that same mutable list, so callers fill
     * the folder by adding to it.
     */
    public List<Bookmark> getBookmarks() {
        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }
        return bookmarks;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public long getRowid() {
        return rowid;
    }
}

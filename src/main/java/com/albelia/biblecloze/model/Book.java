/*
 * Immutable description of one book of the Bible as built by Books: its position, display name,
 * chapter count, short code and category.
 */
package com.albelia.biblecloze.model;

public class Book {

    private final int index;
    private final String name;
    private final int numChapters;
    private final String code;
    private final BookType bookType;

    public Book(int index, String name, int numChapters, String code, BookType bookType) {
        this.index = index;
        this.name = name;
        this.numChapters = numChapters;
        this.code = code;
        this.bookType = bookType;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public BookType getBookType() {
        return bookType;
    }

    public int getIndex() {
        return index;
    }

    public int getNumChapters() {
        return numChapters;
    }
	
	/**
	 * The string form is the short code, not the name, so anything that prints a Book shows e.g.
	 * "Gen".
	 */
	@Override
    public String toString() {
        return code;
    }

}

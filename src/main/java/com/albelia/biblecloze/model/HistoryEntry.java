/*
 * Immutable record of a visited book and chapter, with date and day strings kept exactly as passed
 * in, without parsing or range checks.
 */
package com.albelia.biblecloze.model;

public class HistoryEntry {
	private final int book;
	private final int chapter;
	private final String date;
	private final String day;

	public HistoryEntry(int book, int chapter, String date, String day) {
		super();
		this.book = book;
		this.chapter = chapter;
		this.date = date;
		this.day = day;
	}

	public int getBook() {
		return book;
	}

	public int getChapter() {
		return chapter;
	}

	public String getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}


}

/*
 * A verse location (book, chapter, verse) with an ordered word map and a free-form Content string.
 * The constructor builds a display Id such as "<book name> 3,16" from the name list returned by
 * Books.getBooks(false).
 */
package com.albelia.biblecloze.model;

import java.util.SortedMap;
import java.util.TreeMap;

public class StrongVers {

	public int getVers() {
		return vers;
	}

	public int getBook() {
		return book;
	}

	public int getChapter() {
		return chapter;
	}

	private final int book;
	private final int chapter;
	private final int vers;

	public StrongVers(int book, int chapter, int vers) {
		Id = "";
		// book counts from 1, so book 1 reads element 0, and book 0 gives an index of -1.
		Id += Books.getBooks(false).get(book - 1);
		Id += " " + chapter + "," + vers;
		this.book = book;
		this.chapter = chapter;
		this.vers = vers;
	}

	public String Id = "";

	public SortedMap<Integer, String> getWords() {
		return words;
	}

	private SortedMap<Integer, String> words;
	public String Content = "";

	{
		// The instance initializer runs before the constructor body, so words is an empty TreeMap
		// from the start, with its Integer keys kept in ascending order.
		words = new TreeMap<>();
	}

}

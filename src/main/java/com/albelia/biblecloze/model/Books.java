/*
 * Holds the fixed table of 66 books in an English and a German version, built once on first
 * request and cached in a static map keyed by Language. getBooks(boolean) picks the version from
 * the default locale and can cut it down to the last 27 books, while getBooks(Language) does the
 * lazy build. Both lists come from createBook, which numbers books from the shared static counter,
 * so the order of the add calls fixes each book's index.
 */
package com.albelia.biblecloze.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Books {

	/**
	 * Next index to hand out; createBook reads it and then increments it.
	 */
	private static int index;
	/**
	 * Null until the first getBooks(Language) call; afterwards it holds one list per language.
	 */
	private static Map<Language, List<Book>> mBooks;

	/**
	 * Returns the cached list itself or a view of it, not a copy, so changes made by one caller
	 * reach every later caller.
	 */
	public static List<Book> getBooks(boolean isNT) {
		List<Book> books;
		// Only a default language of "de" selects the German names; every other locale gets
		// English.
		if (Locale.getDefault().getLanguage().equals("de")) {
			books = getBooks(Language.GERMAN);
		} else {
			books = getBooks(Language.ENGLISH);
		}
		// Positions 39 up to 66 (exclusive) are Matthew through Revelation, 27 books; with isNT
		// false the whole 66-book list comes back, not only the first 39.
		if (isNT)
			return books.subList(39, 66);
		return books;

	}

	/**
	 * Returns null for any Language that has no list, since only ENGLISH and GERMAN are ever
	 * stored.
	 */
	public static List<Book> getBooks(Language language) {
		// The build runs only once, and both languages are filled in the same pass, so asking for
		// either one creates both.
		if (mBooks == null) {
			mBooks = new HashMap<>();
			List<Book> tmpBooks = new ArrayList<>();

			// Reset to 1 so the first book, Genesis, gets index 1 and Revelation gets 66.
			index = 1;
			// Each entry gives name, chapter count, short code and category; the index comes from
			// the call order, so inserting or moving a line renumbers every later book.
			tmpBooks.add(createBook("1 Mose", 50, "Gen", BookType.MOSE5));
			tmpBooks.add(createBook("2 Mose", 40, "Ex", BookType.MOSE5));
			tmpBooks.add(createBook("3 Mose", 27, "Lev", BookType.MOSE5));
			tmpBooks.add(createBook("4 Mose", 36, "Num", BookType.MOSE5));
			tmpBooks.add(createBook("5 Mose", 34, "Deu", BookType.MOSE5));
			tmpBooks.add(createBook("Joshua", 24, "Jos", BookType.HISTORY));
			tmpBooks.add(createBook("Judges", 21, "Jdg", BookType.HISTORY));
			tmpBooks.add(createBook("Ruth", 4, "Ru", BookType.HISTORY));
			tmpBooks.add(createBook("1 Samuel", 31, "1Sa", BookType.HISTORY));
			tmpBooks.add(createBook("2 Samuel", 24, "2Sa", BookType.HISTORY));
			tmpBooks.add(createBook("1 K\u00f6nige", 22, "1Kg", BookType.HISTORY));
			tmpBooks.add(createBook("2 K\u00f6nige", 25, "2Kg", BookType.HISTORY));
			tmpBooks.add(createBook("1 Chronik", 29, "1Ch", BookType.HISTORY));
			tmpBooks.add(createBook("2 Chronik", 36, "2Ch", BookType.HISTORY));
			tmpBooks.add(createBook("Ezra", 10, "Ezr", BookType.HISTORY));
			tmpBooks.add(createBook("Nehemiah", 13, "Neh", BookType.HISTORY));
			tmpBooks.add(createBook("Esther", 10, "Es", BookType.HISTORY));
			tmpBooks.add(createBook("Job", 42, "Job", BookType.POETS));
			tmpBooks.add(createBook("Psalm", 150, "Ps", BookType.POETS));
			tmpBooks.add(createBook("Proverbs", 31, "Pr", BookType.POETS));
			tmpBooks.add(createBook("Ecclesiastes", 12, "Ecc", BookType.POETS));
			tmpBooks.add(createBook("Song of Solomon", 8, "Son", BookType.POETS));
			// Categories follow kind of writing rather than list position: Lamentations below is
			// POETS among the PROPHETS, and Acts is HISTORY among the New Testament books.
			tmpBooks.add(createBook("Isaiah", 66, "Isa", BookType.PROPHETS));
			tmpBooks.add(createBook("Jeremiah", 52, "Jer", BookType.PROPHETS));
			tmpBooks.add(createBook("Lamentations", 5, "Lam", BookType.POETS));
			tmpBooks.add(createBook("Ezekiel", 48, "Eze", BookType.PROPHETS));
			tmpBooks.add(createBook("Daniel", 12, "Dan", BookType.PROPHETS));
			tmpBooks.add(createBook("Hosea", 14, "Hos", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Joel", 3, "Joe", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Amos", 9, "Am", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Obadiah", 1, "Ob", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Jonah", 4, "Jnh", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Micah", 7, "Mic", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Nahum", 3, "Nah", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Habakkuk", 3, "Hab", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Zephaniah", 3, "Zep", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Haggai", 2, "Hag", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Zechariah", 14, "Zec", BookType.SMALL_PROPHETS));
			tmpBooks.add(createBook("Malachi", 4, "Mal", BookType.SMALL_PROPHETS));
			// Matthew is the 40th entry, at list position 39, which is where getBooks(boolean)
			// starts its New Testament view.
			tmpBooks.add(createBook("Matthew", 28, "Mt", BookType.GOSPEL));
			tmpBooks.add(createBook("Mark", 16, "Mk", BookType.GOSPEL));
			tmpBooks.add(createBook("Luke", 24, "Lk", BookType.GOSPEL));
			tmpBooks.add(createBook("John", 21, "Jhn", BookType.GOSPEL));
			tmpBooks.add(createBook("Acts", 28, "Act", BookType.HISTORY));
			tmpBooks.add(createBook("Romans", 16, "Rom", BookType.PAUL));
			tmpBooks.add(createBook("1 Corinthians", 16, "1Co", BookType.PAUL));
			tmpBooks.add(createBook("2 Corinthians", 13, "2Co", BookType.PAUL));
			tmpBooks.add(createBook("Galatians", 6, "Gal", BookType.PAUL));
			tmpBooks.add(createBook("Ephesians", 6, "Eph", BookType.PAUL));
			tmpBooks.add(createBook("Philippians", 4, "Phi", BookType.PAUL));
			tmpBooks.add(createBook("Colossians", 4, "Kol", BookType.PAUL));
			tmpBooks.add(createBook("1 Thessalonians", 5, "1Th", BookType.PAUL));
			tmpBooks.add(createBook("2 Thessalonians", 3, "2Th", BookType.PAUL));
			tmpBooks.add(createBook("1 Timothy", 6, "1Ti", BookType.PAUL));
			tmpBooks.add(createBook("2 Timothy", 4, "2Ti", BookType.PAUL));
			tmpBooks.add(createBook("Titus", 3, "Tit", BookType.PAUL));
			tmpBooks.add(createBook("Philemon", 1, "Phm", BookType.PAUL));
			tmpBooks.add(createBook("Hebrews", 13, "Heb", BookType.PAUL));
			tmpBooks.add(createBook("James", 5, "Jam", BookType.KATHOLIC));
			tmpBooks.add(createBook("1 Peter", 5, "1Pe", BookType.KATHOLIC));
			tmpBooks.add(createBook("2 Peter", 3, "2Pe", BookType.KATHOLIC));
			tmpBooks.add(createBook("1 John", 5, "1Jn", BookType.KATHOLIC));
			tmpBooks.add(createBook("2 John", 1, "2Jn", BookType.KATHOLIC));
			tmpBooks.add(createBook("3 John", 1, "3Jn", BookType.KATHOLIC));
			tmpBooks.add(createBook("Jude", 1, "Jud", BookType.KATHOLIC));
			// Revelation is entry 66; the end bound of the subList call in getBooks(boolean)
			// depends on the list having exactly this many entries.
			tmpBooks.add(createBook("Revelation", 22, "Rev", BookType.REVELATION));
			// The map holds this list object directly, so it is the one instance every later
			// caller shares.
			mBooks.put(Language.ENGLISH, tmpBooks);

			// The counter is not reset here, so the German list continues numbering: 1. Mose gets
			// 67 and Offenbarung 132, and the same book in the two lists has indices 66 apart.
			List<Book> tmpBooksDE = new ArrayList<>();
			tmpBooksDE.add(createBook("1. Mose", 50, "Gen", BookType.MOSE5));
			tmpBooksDE.add(createBook("2. Mose", 40, "Ex", BookType.MOSE5));
			tmpBooksDE.add(createBook("3. Mose", 27, "Lev", BookType.MOSE5));
			tmpBooksDE.add(createBook("4. Mose", 36, "Num", BookType.MOSE5));
			// Short codes differ between the lists for some books, e.g. "Deu" above is "Dtn" here,
			// so a code only identifies a book within one language.
			tmpBooksDE.add(createBook("5. Mose", 34, "Dtn", BookType.MOSE5));
			tmpBooksDE.add(createBook("Josua", 24, "Jos",BookType.HISTORY));
			tmpBooksDE.add(createBook("Richter", 21, "Ri",BookType.HISTORY));
			tmpBooksDE.add(createBook("Rut", 4, "Rut",BookType.HISTORY));
			tmpBooksDE.add(createBook("1. Samuel", 31, "1Sa",BookType.HISTORY));
			tmpBooksDE.add(createBook("2. Samuel", 24, "2Sa",BookType.HISTORY));
			tmpBooksDE.add(createBook("1. K\u00f6nige", 22, "1K\u00f6", BookType.HISTORY));
			tmpBooksDE.add(createBook("2. K\u00f6nige", 25, "2K\u00f6", BookType.HISTORY));
			tmpBooksDE.add(createBook("1. Chronik", 29, "1Ch",BookType.HISTORY));
			tmpBooksDE.add(createBook("2. Chronik", 36, "2Ch",BookType.HISTORY));
			tmpBooksDE.add(createBook("Esra", 10, "Esr",BookType.HISTORY));
			tmpBooksDE.add(createBook("Nehemia", 13, "Neh",BookType.HISTORY));
			tmpBooksDE.add(createBook("Esther", 10, "Est",BookType.HISTORY));
			tmpBooksDE.add(createBook("Hiob", 42, "Hi",BookType.POETS));
			tmpBooksDE.add(createBook("Psalm", 150, "Ps", BookType.POETS));
			tmpBooksDE.add(createBook("Spr\u00fcche", 31, "Spr",BookType.POETS));
			tmpBooksDE.add(createBook("Prediger", 12, "Pre",BookType.POETS));
			tmpBooksDE.add(createBook("Hoheslied", 8, "Hld",BookType.POETS));
			tmpBooksDE.add(createBook("Jesaja", 66, "Jes",BookType.PROPHETS));
			tmpBooksDE.add(createBook("Jeremia", 52, "Jer",BookType.PROPHETS));
			tmpBooksDE.add(createBook("Klagelieder", 5, "Klg",BookType.POETS));
			tmpBooksDE.add(createBook("Hesekiel", 48, "Hes",BookType.PROPHETS));
			tmpBooksDE.add(createBook("Daniel", 12, "Dan",BookType.PROPHETS));
			tmpBooksDE.add(createBook("Hosea", 14, "Hos",BookType.SMALL_PROPHETS));
			// Chapter counts are set per list and do not all match the English ones; Joel has 4
			// here and 3 above, Maleachi 3 here and Malachi 4 above.
			tmpBooksDE.add(createBook("Joel", 4, "Joe",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Amos", 9, "Am",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Obadja", 1, "Obd",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Jona", 4, "Jon",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Micha", 7, "Mi",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Nahum", 3, "Nah",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Habakuk", 3, "Hab",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Zefania", 3, "Zef",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Haggai", 2, "Hag",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Sacharja", 14, "Sac",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Maleachi", 3, "Mal",BookType.SMALL_PROPHETS));
			tmpBooksDE.add(createBook("Matth\u00e4us", 28, "Mt",BookType.GOSPEL));
			tmpBooksDE.add(createBook("Markus", 16, "Mk",BookType.GOSPEL));
			tmpBooksDE.add(createBook("Lukas", 24, "Lk",BookType.GOSPEL));
			tmpBooksDE.add(createBook("Johannes", 21, "Joh",BookType.GOSPEL));
			tmpBooksDE.add(createBook("Apostelgeschichte", 28, "Apg",BookType.HISTORY));
			tmpBooksDE.add(createBook("R\u00f6mer", 16, "R\u00f6m",BookType.PAUL));
			tmpBooksDE.add(createBook("1. Korinther", 16, "1Ko",BookType.PAUL));
			tmpBooksDE.add(createBook("2. Korinther", 13, "2Ko",BookType.PAUL));
			tmpBooksDE.add(createBook("Galater", 6, "Gal",BookType.PAUL));
			tmpBooksDE.add(createBook("Epheser", 6, "Eph",BookType.PAUL));
			tmpBooksDE.add(createBook("Philipper", 4, "Phi",BookType.PAUL));
			tmpBooksDE.add(createBook("Kolosser", 4, "Kol",BookType.PAUL));
			tmpBooksDE.add(createBook("1. Thessalonicher", 5, "1Th",BookType.PAUL));
			tmpBooksDE.add(createBook("2. Thessalonicher", 3, "2Th",BookType.PAUL));
			tmpBooksDE.add(createBook("1. Timotheus", 6, "1Ti",BookType.PAUL));
			tmpBooksDE.add(createBook("2. Timotheus", 4, "2Ti",BookType.PAUL));
			tmpBooksDE.add(createBook("Titus", 3, "Tit",BookType.PAUL));
			tmpBooksDE.add(createBook("Philemon", 1, "Phm",BookType.PAUL));
			tmpBooksDE.add(createBook("Hebr\u00e4er", 13, "Heb",BookType.PAUL));
			tmpBooksDE.add(createBook("Jakobus", 5, "Jak",BookType.KATHOLIC));
			tmpBooksDE.add(createBook("1. Petrus", 5, "1Pe",BookType.KATHOLIC));
			tmpBooksDE.add(createBook("2. Petrus", 3, "2Pe",BookType.KATHOLIC));
			tmpBooksDE.add(createBook("1. Johannes", 5, "1Jo",BookType.KATHOLIC));
			tmpBooksDE.add(createBook("2. Johannes", 1, "2Jo",BookType.KATHOLIC));
			tmpBooksDE.add(createBook("3. Johannes", 1, "3Jo",BookType.KATHOLIC));
			tmpBooksDE.add(createBook("Judas", 1, "Jud",BookType.KATHOLIC));
			tmpBooksDE.add(createBook("Offenbarung", 22, "Off",BookType.REVELATION));
			mBooks.put(Language.GERMAN, tmpBooksDE);
		}

		// After the first call this is a plain map lookup; the lists are never rebuilt.
		return mBooks.get(language);
	}

	/**
	 * Each call consumes one number from index, so the result depends on how many books were
	 * created before it.
	 */
	private static Book createBook(String name, int numChapters, String code, BookType bookType) {
		return new Book(index++, name, numChapters, code, bookType);
	}

}

/*
 * Wraps an ordered list of verses and decides in the constructor where spaces go between words. It
 * walks every word of every verse in sequence, tracks whether a double quote is currently open,
 * and marks the words that need a leading space. getText then only joins each word's rendered
 * span, and setBold marks words whose lemma matches a search string, ignoring case.
 */
package com.albelia.biblecloze.model;

import java.util.List;

public class Text {

    public List<Vers> getVerses() {
		return verses;
	}

	private final List<Vers> verses;

	public Text(List<Vers> verses) {
		super();
		this.verses = verses;
		// open toggles on each '"' token and carries over verse boundaries, so a quote opened in
		// one verse closes in the next.
		boolean open = false;
		String previousWord = "";
		for (Vers verse : verses) {
			for (Word word : verse.getWords()) {
				final String currentWord = word.getText();
				if (currentWord.equals("\"")) {
					if (!open) {
						open = true;
					} else {
						open = false;
					}
				}


				// The flag is only ever set to true, never cleared, so building a second Text over
				// the same Word objects cannot remove spaces.
				if (spaceBeforeWord(currentWord, previousWord, open)) {
					word.setSpaceBeforeWord(true);
				}

				previousWord = currentWord;

			}
		}
	}

	/**
	 * Example: the tokens He , said " Go " give He, said "Go". No space goes before the comma or
	 * the closing quote, none after the opening quote, and the first word overall gets none.
	 */
	private boolean spaceBeforeWord(String currentWord, String previousWord, boolean open) {
		// set space before word

        return (! previousWord.isEmpty()) && (!currentWord.equals("?")) && (!currentWord.equals("."))
                && (!currentWord.equals(":")) && (!currentWord.equals("!"))
                && (!currentWord.equals(",")) && (!currentWord.equals(";"))
                && (!(currentWord.equals("\"") && !open))
                && (!(previousWord.equals("\"") && open))
                && (!currentWord.equals("]")) && (!previousWord.equals("["))
                && (!currentWord.equals(")")) && (!previousWord.equals("("))
                && (!previousWord.equals("'")) && (!currentWord.equals("'"));
	}


	public String getText(boolean extraInfo) {
		StringBuilder builder = new StringBuilder();
		for (Vers verse : verses) {
			for (Word word : verse.getWords()) {
				// Color 0 is passed through, so notes shown with extraInfo get a
				// ForegroundColorSpan with color value 0.
				builder.append(word.getContent(extraInfo, 0));
			}
		}
		return builder.toString();
	}

	/**
	 * Every word is compared with every search string, and a match sets bold without clearing
	 * earlier bold flags.
	 */
	public void setBold(List<String> searchStrs) {
		for (Vers verse : verses) {
			for (Word word : verse.getWords()) {
				for (String ss : searchStrs) {
					if (word.getLemma().toLowerCase().equals(ss.toLowerCase())) {
						word.setBold(true);
					}
				}
			}
		}
	}
}

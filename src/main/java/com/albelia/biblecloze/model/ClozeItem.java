/*
 * Holds one word of a cloze text with its visibility, a flag for the first word of a verse, and a
 * hint label made from the lemma.
 */
package com.albelia.biblecloze.model;

public final class ClozeItem {
	
	private final Word token;
	private final boolean isVisible;
	private final boolean verseChange;
	private final int levelLetters;
	private final String randomLabel;
	
	public ClozeItem(Word word, boolean visible, boolean verseChange, int level) {
		token = word;
		isVisible = visible;
		this.verseChange = verseChange;
		this.levelLetters = level;
		
		// Each letter after the first stays with chance 1/level, else becomes '_', joined by dots:
		// level 2 on "haus" as a German noun might give "H.a._.s".
		double randomLevel = 1.0 / level;
		String tmp = token.getLemma();
		if (token.getLanguage().equals(Language.GERMAN) && token.getPos().charAt(0) == 'N') {
			tmp = tmp.substring(0, 1).toUpperCase() + tmp.substring(1);
		}
		char[] arr = tmp.toCharArray();
		String finalStr = "";
		finalStr += arr[0];
		for (int i = 1; i < tmp.length(); i++) {
			boolean leave = Math.random() <= randomLevel;
			
			if (!leave) arr[i] = '_';

			
			finalStr += '.';
			finalStr += arr[i];
		}
		randomLabel = finalStr;
	}
	
	public boolean isVerseChange() {
		return verseChange;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public Word getToken() {
		return token;
	}
	
	public String getRandomLabel() {
		return randomLabel;
	}
	
	/**
	 * Adds the leading space when the word has one, so items can be concatenated directly.
	 */
	public String getText() {
		String ret = "";
		if (token.isSpaceBeforeWord()) {
			ret += " ";
		}
		return ret + token.getText();
	}
	
}

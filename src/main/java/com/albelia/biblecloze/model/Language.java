/*
 * Chooses per-language behaviour in ClozeRulesFactory, in StrongDescription.getSourceText and for
 * each Word.
 */
package com.albelia.biblecloze.model;

public enum Language {
	ENGLISH, GERMAN;

}

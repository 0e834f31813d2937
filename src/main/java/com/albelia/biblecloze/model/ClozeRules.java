/*
 * Settings for Cloze: which POS tags get gaps, per-POS gap counters that Cloze updates, lemmas
 * never hidden, score window percentages and the letter level for hint labels.
 */
package com.albelia.biblecloze.model;

import java.util.HashMap;
import java.util.Map;

public class ClozeRules {

	/**
	 * Cloze checks only the keys here; the stored values are not read by Cloze.
	 */
	private final Map<String, Integer> posGapMap = new HashMap<>();
	/**
	 * Cloze reads and unboxes a counter for every POS key of posGapMap, so each such key needs an
	 * entry here; setPOSGap adds both together.
	 */
	private final Map<String, Integer> posGapCountMap = new HashMap<>();

	private final Map<String, Boolean> ignoredLemmas = new HashMap<>();
	private int partOfNounPhraseGap = 0;
	private final double minCentralityInPercent;
	private final double maxCentralityInPercent;
	private final int levelCentrality;
	private final int levelLetters;

	public ClozeRules(double minCentralityInPercent,
			double maxCentralityInPercent, int levelCentrality, int levelLetters) {
		this.minCentralityInPercent = minCentralityInPercent;
		this.maxCentralityInPercent = maxCentralityInPercent;
		this.levelCentrality = levelCentrality;
		this.levelLetters = levelLetters;
	}

	public Map<String, Boolean> getIgnoredLemmas() {
		return ignoredLemmas;
	}

	public int getPartOfNounPhraseGap() {
		return partOfNounPhraseGap;
	}

	public double getMinCentralityInPercent() {
		return minCentralityInPercent;
	}

	public double getMaxCentralityInPercent() {
		return maxCentralityInPercent;
	}

	/**
	 * Returned directly, not copied; Cloze writes its counters through it.
	 */
	public Map<String, Integer> getPosGapCountMap() {
		return posGapCountMap;
	}

	public Map<String, Integer> getPosGapMap() {
		return posGapMap;
	}

	public void setPOSGap(String pos, int gap) {
		posGapMap.put(pos, gap);
		posGapCountMap.put(pos, 0);
	}

	public void setPartOfNounPhraseGap(int pong) {
		this.partOfNounPhraseGap = pong;
	}

	public void ignoreLemma(String lemma) {
		ignoredLemmas.put(lemma, true);
	}

	public int getLevelCentrality() {
		return levelCentrality;
	}

	public int getLevelLetters() {
		return levelLetters;
	}

}

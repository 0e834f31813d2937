/*
 * Turns a Text into ClozeItem objects, hiding some words as gaps. The constructor scores every
 * word from rankings and derives a score window and a gap spacing; getClozeItems then walks all
 * verses once, hiding a word when its POS has a rule in ClozeRules, its lemma score lies in the
 * window and that POS's counter reaches the spacing. getInvisibles only sees words hidden by that
 * walk, so it belongs after getClozeItems.
 */
package com.albelia.biblecloze.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Cloze {

	private final Text text;
	private final Map<String, Integer> rankings;

	private Iterator<Vers> versIterator;
	private Iterator<Word> tokenIterator;
	private ClozeRules rules;
	private List<ClozeItem> invisibles;
	private List<String> invisiblesLabels;

	private double minCentrality = 0.0;
	private double maxCentrality = Double.MAX_VALUE;
	private final double highestCentrality;
	private int gap;
	private boolean isRandomGap = false;
	private Map<String, Boolean> invisibleLemmas = new HashMap<>();

	private List<ClozeItem> clozeItems;

	private int getRandomNumber(int min, int max) {
		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	private boolean isInvisible(String lemma) {
		return invisibleLemmas.containsKey(lemma);
	}

	private Vers currentVers = null;

	/**
	 * Lemmas missing from rankings score 0; the window is a percentage of the top score, e.g. a
	 * top score of 200 with 10 and 80 percent gives 20 to 160.
	 */
	public Cloze(Text text, Map<String, Integer> rankings,
			ClozeRules rules) {
		this.text = text;
		this.rankings = rankings;
		this.rules = rules;

		invisibles = new ArrayList<>();
		int wordCount = 0;
		double hc = 0.0;
		for (Vers vers : text.getVerses()) {
			for (Word token : vers.getWords()) {
				wordCount++;
				int score = 0;
				if (rankings.containsKey(token.getLemma()))
					score = rankings.get(token.getLemma());
				token.setScore(score);
				if (score > hc) hc = token.getScore();
			}
		}
		highestCentrality = hc;
		minCentrality = (highestCentrality * rules.getMinCentralityInPercent()) / 100.0;
		maxCentrality = (highestCentrality * rules.getMaxCentralityInPercent()) / 100.0;

		// The spacing grows with text length: 350 words gives a gap of 3, and under 100 words it
		// is raised to 1.
		gap = wordCount / 100;
		if (gap <= 0) gap = 1;

		versIterator = text.getVerses().iterator();
		// The text must have at least one verse, or this next() call throws.
		currentVers = versIterator.next();
		tokenIterator = currentVers.getWords().iterator();
	}

	/**
	 * Built once by draining the iterators; entries can be null where a verse has no words.
	 */
	public List<ClozeItem> getClozeItems() {
		if (clozeItems == null) {
			clozeItems = new ArrayList<>();
			while (hasNext()) {
				clozeItems.add(next());
			}
		}
		return clozeItems;
	}

	public void randomGap(boolean isRandom) {
		isRandomGap = isRandom;
	}

	private boolean hasNext() {
		return tokenIterator.hasNext() || versIterator.hasNext();
	}

	/**
	 * @return The next cloze item, or null if the next verse has no words.
	 */
	private ClozeItem next() {
		Word word;
		boolean verseChange = false;
		if (!tokenIterator.hasNext()) {
			currentVers = versIterator.next();
			tokenIterator = currentVers.getWords().iterator();
			verseChange = true;
		}
		ClozeItem ci;
		if (tokenIterator.hasNext()) {
			word = tokenIterator.next();
			boolean isVisible = true;
			if (rules.getIgnoredLemmas().containsKey(word.getLemma())
					|| isInvisible(word.getLemma())) {
				ci = new ClozeItem(word, isVisible, verseChange,
						rules.getLevelLetters());
			} else {
				String pos = word.getPos();
				if (rules.getPosGapMap().containsKey(pos)) {
					if (rankings.containsKey(word.getLemma())) {
						double ranking = rankings.get(word.getLemma());
						if (ranking >= minCentrality && ranking <= maxCentrality) {
							// Counters live in the ClozeRules maps, so they carry over between
							// Cloze objects sharing one rules instance; only the key of posGapMap
							// is read here.
							int gapcount = rules.getPosGapCountMap().get(pos);
							gapcount++;
							rules.getPosGapCountMap().put(pos, gapcount);

							// With gap 3, every third qualifying word of a POS is hidden; in
							// random mode the target is drawn anew on each check, from 1 to gap.
							if (gapcount == (isRandomGap ? getRandomNumber(1, gap)
									: gap)) {
								isVisible = false;
								rules.getPosGapCountMap().put(pos, 0);
							}
							// In random mode the counter can pass a target that was drawn too low,
							// so it is reset once it goes above gap.
							if (gapcount > gap) {
								rules.getPosGapCountMap().put(pos, 0);
							}
						}
					}
				}
				if (isInvisible(word.getLemma())) {
					isVisible = true;
				}
				ci = new ClozeItem(word, isVisible, verseChange,
						rules.getLevelLetters());
				// Recording the lemma keeps its later occurrences visible, so each lemma is hidden
				// at most once.
				if (isVisible == false) {
					invisibleLemmas.put(word.getLemma(), isVisible);
					invisibles.add(ci);
				}
			}
		} else {
			ci = null;
		}
		return ci;
	}

	public List<String> getInvisibles() {
		if (invisiblesLabels == null) {
			invisiblesLabels = new ArrayList<>();
			invisiblesLabels.add("---");
			for (ClozeItem item : invisibles) {
				invisiblesLabels.add(item.getRandomLabel());
			}
		}
		Collections.sort(invisiblesLabels);
		return invisiblesLabels;
	}

}

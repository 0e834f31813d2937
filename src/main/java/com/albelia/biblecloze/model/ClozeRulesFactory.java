/*
 * Builds a ClozeRules object for a language and a level from 1 to 3. Each call first refills three
 * shared static maps, keyed by level, with a minimum value, a maximum value and a gap, always with
 * the same values. It then reads those maps to set up the rules, the part-of-speech gaps and the
 * ignored lemmas for that language. A language other than GERMAN or ENGLISH returns null.
 */
package com.albelia.biblecloze.model;

import java.util.HashMap;
import java.util.Map;

public class ClozeRulesFactory {

    private static Map<Integer,Integer> levelGapMap = new HashMap<>();
    private static Map<Integer,Double> levelMinMap = new HashMap<>();
    private static Map<Integer,Double> levelMaxMap = new HashMap<>();

    public static ClozeRules getClozeRules(Language language, int levelCentrality, int levelLetters) {
        ClozeRules rules = null;

        // Level 1 covers the range 8.0 to 100.0, level 2 covers 0.5 to 8.0 and level 3 covers 0.0
        // to 0.5, so neighbouring levels share their edge values.
        levelMinMap.put(1, 8.0);
        levelMinMap.put(2, 0.5);
        levelMinMap.put(3, 0.0);

        levelMaxMap.put(1, 100.0);
        levelMaxMap.put(2, 8.0);
        levelMaxMap.put(3, 0.5);


        // Every level currently uses the same gap of 3, so levelCentrality changes only the min
        // and max bounds.
        levelGapMap.put(1, 3);
        levelGapMap.put(2, 3);
        levelGapMap.put(3, 3);

        if (language == Language.GERMAN) {
            rules = new ClozeRules(levelMinMap.get(levelCentrality), levelMaxMap.get(levelCentrality), levelCentrality, levelLetters);
            rules.setPartOfNounPhraseGap(levelGapMap.get(levelCentrality));
            rules.setPOSGap("NN",  levelGapMap.get(levelCentrality));
            // "--" is also skipped by Vers.setWordRankings, so such lemmas get neither a gap nor a
            // size ranking.
            rules.ignoreLemma("haben");
            rules.ignoreLemma("werden");
            rules.ignoreLemma("--");
        } else if (language == Language.ENGLISH) {
            rules = new ClozeRules(levelMinMap.get(levelCentrality), levelMaxMap.get(levelCentrality), levelCentrality, levelLetters);
            rules.setPartOfNounPhraseGap(levelGapMap.get(levelCentrality));

            // The tags follow the Penn Treebank style: base, gerund, past, participle and
            // third-person verbs, then adverb, nouns and adjectives all get the level's gap.
            rules.setPOSGap("VB",  levelGapMap.get(levelCentrality));
            rules.setPOSGap("VBG",  levelGapMap.get(levelCentrality));
            rules.setPOSGap("VBD",  levelGapMap.get(levelCentrality));
            rules.setPOSGap("VBN",  levelGapMap.get(levelCentrality));
            rules.setPOSGap("VBZ",  levelGapMap.get(levelCentrality));

            rules.setPOSGap("RB",  levelGapMap.get(levelCentrality));

            rules.setPOSGap("NN",  levelGapMap.get(levelCentrality));
            rules.setPOSGap("NNP",  levelGapMap.get(levelCentrality));
            rules.setPOSGap("NNS",  levelGapMap.get(levelCentrality));

            rules.setPOSGap("JJ", levelGapMap.get(levelCentrality));
            rules.setPOSGap("JJR", levelGapMap.get(levelCentrality));
            rules.ignoreLemma("be");
        }
        return rules;
    }
}

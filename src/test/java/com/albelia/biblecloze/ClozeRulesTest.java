/*
 * Plain JUnit tests of Cloze, built from ClozeRulesFactory rules over a single verse. A fixed
 * centrality table maps lemmas to scores. hidden() builds words from lemma and part-of-speech
 * pairs and collects the labels of the items left invisible after randomGap. The tests compare
 * those labels per level and language.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;

import com.albelia.biblecloze.model.Cloze;
import com.albelia.biblecloze.model.ClozeItem;
import com.albelia.biblecloze.model.ClozeRulesFactory;
import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.model.Text;
import com.albelia.biblecloze.model.Vers;
import com.albelia.biblecloze.model.Word;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloze rules that the cloze exercise rests on: the centrality band of each level, ignored
 * lemmas, one gap per lemma and the letters of the labels.
 */
public class ClozeRulesTest {

    /**
     * Centrality per lemma: 100 for the lemmas of level 1, 5 for level 2 and 0 for level 3.
     */
    private static final Map<String, Integer> RANKINGS = new HashMap<>();

    static {
        RANKINGS.put("god", 100);
        RANKINGS.put("thing", 5);
        RANKINGS.put("empty", 0);
        RANKINGS.put("be", 100);
        RANKINGS.put("gott", 100);
        RANKINGS.put("haben", 100);
        RANKINGS.put("--", 100);
    }

    /** The hidden words of a cloze over one verse of (lemma, pos) pairs, as ClozeFragment builds it. */
    private static List<String> hidden(Language language, int level, String... lemmaPos) {
        Vers vers = new Vers(1);
        // Pairs are read two at a time, so an argument list of odd length would throw at
        // lemmaPos[i + 1].
        for (int i = 0; i < lemmaPos.length; i += 2) {
            vers.getWords().add(new Word(language, "", lemmaPos[i], "", lemmaPos[i + 1], lemmaPos[i]));
        }
        Cloze cloze = new Cloze(new Text(Collections.singletonList(vers)), RANKINGS,
                ClozeRulesFactory.getClozeRules(language, level, 1));
        cloze.randomGap(true);
        List<String> hidden = new ArrayList<>();
        for (ClozeItem item : cloze.getClozeItems()) {
            if (!item.isVisible()) {
                // The label spells the word with dots between its letters, as in g.o.d.
                hidden.add(item.getRandomLabel());
            }
        }
        return hidden;
    }

    @Test
    public void eachLevelHidesItsOwnCentralityBand() {
        String[] words = {"god", "NNP", "thing", "NNS", "empty", "JJ"};
        // Level 1 hides only the lemma ranked 100, level 2 only the one ranked 5 and level 3 only
        // the one ranked 0.
        assertEquals(Arrays.asList("g.o.d"), hidden(Language.ENGLISH, 1, words));
        assertEquals(Arrays.asList("t.h.i.n.g"), hidden(Language.ENGLISH, 2, words));
        assertEquals(Arrays.asList("e.m.p.t.y"), hidden(Language.ENGLISH, 3, words));
    }

    @Test
    public void ignoredLemmasAndOtherPartsOfSpeechStayVisible() {
        // be as a verb and god as a determiner stay visible although both are ranked 100; only god
        // as a noun is hidden.
        assertEquals(Arrays.asList("g.o.d"), hidden(Language.ENGLISH, 1, "be", "VB", "god", "DT", "god", "NN"));
        // In German, haben and -- stay visible as nouns ranked 100, and the label of gott comes
        // out capitalised.
        assertEquals(Arrays.asList("G.o.t.t"), hidden(Language.GERMAN, 1, "haben", "NN", "--", "NN", "gott", "NN"));
    }

    @Test
    public void aLemmaIsHiddenOnlyOnce() {
        Vers vers = new Vers(1);
        for (int i = 0; i < 3; i++) {
            vers.getWords().add(new Word(Language.ENGLISH, "", "god", "", "NNP", "God"));
        }
        Cloze cloze = new Cloze(new Text(Collections.singletonList(vers)), RANKINGS,
                ClozeRulesFactory.getClozeRules(Language.ENGLISH, 1, 1));
        cloze.randomGap(true);

        // All three words become items, but only the first is hidden; getInvisibles lists ---
        // ahead of that one label.
        assertEquals(3, cloze.getClozeItems().size());
        assertEquals(false, cloze.getClozeItems().get(0).isVisible());
        assertEquals(true, cloze.getClozeItems().get(2).isVisible());
        assertEquals(Arrays.asList("---", "g.o.d"), cloze.getInvisibles());
    }
}

/*
 * Builds StrongDescription objects from raw Strong's source markup as plain JUnit tests without
 * Robolectric, checking the readable source text, the list of linked numbers and the trimmed body.
 * Hebrew markup uses w tags whose src gives the number and whose pron parts are dropped. Greek
 * markup uses strongsref tags whose numbers lose leading zeros and gain an H or G prefix, so
 * "06567" becomes H6567 and "0757" becomes G757. German output starts with "Bezug:" and joins
 * numbers with "und".
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;

import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.model.StrongDescription;

import org.junit.Test;

import java.util.Arrays;

/**
 * The parsing of the Strong's sources that the Strong's screens rest on.
 */
public class StrongDescriptionTest {

    @Test
    public void hebrewSourcesLinkTheirNumbersAndDropPronunciations() {
        StrongDescription sd = new StrongDescription("H7225", "רֵאשִׁית", "rêʼshîyth", " the first; compare H7218 ",
                "from the same as <w src=\"H7218\">7218</w>;<w pron=\"ray-sheeth'\">reshiyth</w>;<def>first</def> fruits",
                Language.ENGLISH);

        assertEquals("from the same as H7218; first fruits", sd.getSourceText());
        assertEquals(Arrays.asList("H7218"), sd.getSources());
        // The body is trimmed of its outer spaces, and the number it mentions is collected
        // separately as a description source.
        assertEquals("the first; compare H7218", sd.getBody());
        assertEquals(Arrays.asList("H7218"), sd.getDescriptionSources());
    }

    @Test
    public void greekSourcesKeepTheTransliterationAndShortenTheNumbers() {
        StrongDescription sd = new StrongDescription("G5330", "Φαρισαῖος", "Pharisaios", "a Pharisee",
                "<pronunciation strongs=\"far-is-ah'-yos\"/>; of Hebrew origin (compare <strongsref language=\"HEBREW\" strongs=\"06567\"/>)"
                        + " and <strongsref language=\"GREEK\" strongs=\"0757\"/> (<greek BETA=\"A)/RXW\" translit=\"archō\" unicode=\"ἄρχω\"/>)",
                Language.ENGLISH);

        // The greek tag keeps only its transliteration in brackets, and the pronunciation tag
        // leaves nothing behind.
        assertEquals("of Hebrew origin (compare H6567) and G757 (archō)", sd.getSourceText());
        assertEquals(Arrays.asList("H6567", "G757"), sd.getSources());
    }

    @Test
    public void germanSourcesAreListedAfterBezug() {
        StrongDescription sd = new StrongDescription("G3056", "λόγος", "logos", "Wort",
                "from <strongsref language=\"GREEK\" strongs=\"3004\"/> and <strongsref language=\"GREEK\" strongs=\"2316\"/>",
                Language.GERMAN);

        assertEquals("Bezug: G3004 und G2316", sd.getSourceText());
    }
}

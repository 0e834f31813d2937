/*
 * Holds one lexicon entry keyed by strong, such as "G2316", and collects the keys it references.
 * The constructor trims the description and gathers its H or G numbers into descriptionSources. It
 * then hands the raw source markup to setSourceText, which branches on the first letter of strong,
 * turns the tags into plain text, fills sources and stores the cleaned sourceText. getSourceText
 * returns that text for English, or for other languages a "Bezug:" line built from sources.
 */
package com.albelia.biblecloze.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrongDescription {

	private final String strong, unicode, xlit, description;
	private String title;
    private int pos;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	// original sources
	private List<String> sources;
	private String sourceText;
	private final Language language;
	private List<String> descriptionSources;

	public StrongDescription(String strong, String unicode, String xlit, String description, String sourceText, Language language) {
		super();
		this.strong = strong;
		this.unicode = unicode;
		this.xlit = xlit;

		// description must not be null because trim is called on it. sourceText and strong must
		// not be null either, because setSourceText splits the one and reads the first character
		// of the other.
		this.description = description.trim();
		this.language = language;

		this.title = "";
		this.sources = new ArrayList<>();
		this.descriptionSources = new ArrayList<>();

		// Finds tokens such as "H430" or "G2316" anywhere in the description, in order of
		// appearance and with duplicates kept.
		Pattern p = Pattern.compile("[H|G]\\d+");
		Matcher m = p.matcher(this.description);

		while (m.find()) {
			descriptionSources.add(m.group());
		}


		// This call runs last because setSourceText needs strong and the empty sources list to
		// exist already. If strong starts with neither H nor G, sources stays empty and sourceText
		// stays null.
		setSourceText(sourceText);
	}

	private String getFormattedTitle() {
		String ret = "";
		if ((title != null) && (!title.isEmpty())) {
			ret += title;
		}

		return ret;
	}

	/**
	 * With title "Gott" and color "#888", the result is a bold grey "Gott", a line break, then
	 * "strong - unicode, xlit". An empty or null title leaves the font element empty.
	 */
	public String getHeader(String titleColor) {
		String ret = "<strong><font color=\'" + titleColor + "\'>" + getFormattedTitle()
                + "</font></strong>" + "<br/>" + strong + " - " + unicode + ", " + xlit;
		return ret;
	}

	public String getBody() {
		return description;
	}

	public String getXlit() {
		return xlit;
	}

	public String getUnicode() {
		return unicode;
	}

	public String getDescription() {
		return description;
	}

	public String getStrong() {
		return strong;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getSources() {
		return sources;
	}

	/**
	 * For non-English entries, sources ["H430","H410"] become "Bezug: H430 und H410", and an empty
	 * list gives "".
	 */
	public String getSourceText() {
		String sourceText;
		if (this.language == Language.ENGLISH) {
			sourceText = this.sourceText;
		} else {
			if (sources.isEmpty()) {
				sourceText = "";
			} else {
				String ret = "";

				for (String source : sources) {
					if (!ret.isEmpty()) {
						ret += " und ";
					}
					ret += source;

				}
				sourceText =  "Bezug: " + ret;
			}
		}
		return sourceText;
	}

	private void setSourceText(String sourceText) {
		if (strong.charAt(0) == 'H') {
			// Alte Sprachen
			String[] sourceTexts = sourceText.split(";");
			String s = "";
			for (int i = 0; i < sourceTexts.length; i++) {
				if (sourceTexts[i].isEmpty()) {
					continue;
				}
				if (sourceTexts[i].contains("<w pron=")) {
					continue;
				}
				if (!s.isEmpty()) {
					s += "; ";
				}
				s += sourceTexts[i].trim();
			}

			String pattern = "(?i)(<w src=.*?>)(.+?)(</w>)";
			// Each <w src=...>430</w> becomes "H430", whatever the attributes are, so the next
			// scan can pick out the references.
			String s1 = s.replaceAll(pattern, strong.charAt(0) + "$2");

			Pattern p = Pattern.compile(strong.charAt(0) + "\\d+");
			Matcher m = p.matcher(s1);
			while (m.find()) {
				sources.add(m.group());
			}

			this.sourceText = s1.replaceAll("<def>", "").replaceAll("</def>", "");



		} else if (strong.charAt(0) == 'G') {
			// Neue Testament Griechisch
			String pattern = "(?i)<greek BETA=\"(.+?)\" translit=\"(.+?)\" unicode=\"(.+?)\"/>";

			// Each greek tag is replaced by its translit value (group 2), and the BETA and unicode
			// forms are dropped.
			String s = sourceText.replaceAll(pattern, "$2");

			pattern = "(?i)<strongsref language=\"(GREEK|HEBREW)\" strongs=\"(.+?)\"/>";

			// A reference tag with language GREEK and strongs "02316" becomes "GREEK02316". The
			// replacements below then shorten it to "G02316" and then to "G2316".
			String s1 = s.replaceAll(pattern, "$1$2");

			pattern = "(?i)<greek BETA=\"(.+?)\" translit=\"(.+?)\" unicode=\"(.+?)\"/>";
			String s2 = s1.replaceAll(pattern, "$2");

			pattern = "(?i)<pronunciation strongs=\"(.+?)\"/>[;|,]?+";
			// Removes pronunciation tags, each together with at most one following ';' or ','.
			String s3 = s2.replaceAll(pattern, "");

			// Collapses runs of whitespace into a single space before the numbers are collected
			// and the text is split.
			s3 = s3.replaceAll("[\\s]+", " ").replace("GREEK", "G").replace("HEBREW", "H").replace("G0", "G").replace("H0", "H");

			Pattern p = Pattern.compile("[H|G]\\d+");
			Matcher m = p.matcher(s3);
			while (m.find()) {
				sources.add(m.group());
			}



			// Uses the same filtering and joining on ';' as the H branch.
			String[] sourceTexts = s3.split(";");
			String s4 = "";
			for (int i = 0; i < sourceTexts.length; i++) {
				if (sourceTexts[i].isEmpty()) {
					continue;
				}
				if (sourceTexts[i].contains("<w pron=")) {
					continue;
				}
				if (!s4.isEmpty()) {
					s4 += "; ";
				}
				s4 += sourceTexts[i].trim();
			}
			this.sourceText = s4;
		}
	}

	public List<String> getDescriptionSources() {
		return descriptionSources;
	}
}

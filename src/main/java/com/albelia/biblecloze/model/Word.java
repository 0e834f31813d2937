/*
 * One token with chunk, lemma, note, part-of-speech tag and surface text, plus mutable display
 * state: leading-space flag, bold flag, size growth and score. getContent turns that state into a
 * Spanned: an optional space, then the text with size and bold spans, then the note in braces in a
 * given color when extraInfo is true. The space flag and growth are set from outside, by Text and
 * by Vers.setWordRankings.
 */
package com.albelia.biblecloze.model;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class Word
{
    public final String chunk;
    public final String lemma;
    public final String note;
    public final String pos;
    public final String text;
	private boolean spaceBeforeWord;
    public final Language language;
	private int score;
	private boolean isBold;
    private double growth;

    public Word(Language language, String chunk, String lemma, String note, String pos, String text)
    {
        this.chunk = chunk;
        this.lemma = lemma;
        // An empty note is stored as null. A null argument throws here, because isEmpty is called
        // on it.
        this.note = (note.isEmpty() ? null : note);
        this.pos = pos;

        this.text = text;
        this.language = language;
		this.spaceBeforeWord = false;
        this.growth = 0.0;
    }



	public boolean isSpaceBeforeWord() {
		return spaceBeforeWord;
	}

	public void setSpaceBeforeWord(boolean spaceBeforeWord) {
		this.spaceBeforeWord = spaceBeforeWord;
	}

	public String getText() {
        return text;
    }

    public Spanned getContent(final boolean extraInfo, int extraInfoCol) {


		final Spanned spanned;

        // quote marks are hidden when notes are shown
		if (extraInfo &&((text.equals("\"")))) {
			// With extraInfo on, a quote token renders as nothing, including its leading space.
			spanned = SpannableString.valueOf("");
		} else {

			SpannableStringBuilder spanBld = new SpannableStringBuilder("");
			//Werte vor dem Wort
			if (spaceBeforeWord) {
				spanBld.append(" ");
			}

			// start is taken after the optional space, so the size and bold spans cover only the
			// word text.
			int start = spanBld.length();
			spanBld.append(text);

			if ((growth) != 0) {

                // A growth of 0.3 gives a 1.3f relative size. The default of 0 adds no span.
                spanBld.setSpan(new RelativeSizeSpan(1.0f + (float)growth), start, spanBld.length(), 0);
            }


            if (isBold) {
                spanBld.setSpan(new StyleSpan(Typeface.BOLD), start, spanBld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


			// The literal string "null" is treated as no note. For text "Gott" with note "God" and
			// extraInfo on, the result is " Gott {God}" when a leading space is set, with " {God}"
			// colored.
			if ((note != null) && (!note.equals("null")) && !(note.isEmpty()) && extraInfo) {
				start = spanBld.length();

				spanBld.append(" {" + getNote() + "}");
				// extraInfoCol is an ARGB color int passed through from the callers.
				ForegroundColorSpan fcs = new ForegroundColorSpan(extraInfoCol);
				spanBld.setSpan(fcs, start, spanBld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



			}


			spanned = SpannableString.valueOf(spanBld);
		}



		return spanned;
	}

	public String getChunk() {
        return chunk;
    }

    public String getLemma() {
        return lemma;
    }

    public String getNote() {
        return note;
    }

    public String getPos() {
        return pos;
    }

    public Language getLanguage() {
        return language;
    }

	/**
	 * The score is only stored and read back here. getContent ignores it.
	 */
	public void setScore(int score) {
		this.score = score;

	}

	public int getScore() {
		return score;
	}

	public boolean isBold() {
		return isBold;
	}


	public void setBold(boolean bold) {
		isBold = bold;
	}

    public void setSizeGrowth(double growth) {
        this.growth = growth;
    }
}

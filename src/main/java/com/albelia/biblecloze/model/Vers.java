/*
 * One verse: its number, its book and chapter set later through setters, and an ordered Word list
 * that callers fill through getWords. getContent joins each word's Spanned, whose spacing and
 * styles come from flags already set on the Word. getSpannedText puts a superscript verse number
 * in front and getSearchResult puts a bold "book chapter,verse" heading in front. setWordRankings
 * scales word sizes from a lemma ranking.
 */
package com.albelia.biblecloze.model;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Vers {

    private final int versNumber;
    private int book;
    private int chapter;

    private final List<Word> words;
    private String text;

    public Vers(int versNumber) {
        this.versNumber = versNumber;
        this.words = new ArrayList<>();
    }


    public Spanned getSpannedText(final boolean extraInfo, int commentColor) {

        // The trailing space separates the verse number from the first word, since the first word
        // never gets its own leading space.
        final Spanned s1 = Html.fromHtml("<sup><small>" + versNumber + "</sup></small> ");
        final Spanned s2 = getContent(extraInfo, commentColor);


        return (Spanned) TextUtils.concat(s1, s2);
    }

    public Spanned getSearchResult() {
        String id = "";
        // setBook must be called first with a 1-based book number, because the default 0 reads
        // index -1.
        id += Books.getBooks(false).get(book - 1);
        id += " " + chapter + "," + versNumber;

        final Spanned s1 = Html.fromHtml("<b>" + id + "</b><br/>");
        final Spanned s2 = getContent(false, 0);


        return (Spanned) TextUtils.concat(s1, s2);
    }


    public Spanned getContent(final boolean extraInfo, int commentColor) {

        SpannableStringBuilder b = new SpannableStringBuilder();

        for(Word w : words) {
            final Spanned wordAsSpan = w.getContent(extraInfo, commentColor);
            b.append(wordAsSpan);
        }
        // The builder is copied into a SpannableString, so the caller gets a value separate from
        // the builder.
        return new SpannableString(b);
    }

    public List<Word> getWords()
    {
        return this.words;
    }


    public int getVersNumber() {
        return versNumber;
    }


    public int getBook() {
        return book;
    }

    public void setBook(int book) {
        this.book = book;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    /**
     * A lemma of rank r below maxRanking gets growth r/maxRanking. For example r=30 and
     * maxRanking=100 give 0.3, so Word draws it at 1.3 times the size. Lemmas that are missing,
     * "--", or ranked at or above maxRanking keep their current growth.
     */
    public void setWordRankings(Map<String, Integer> wordRankings, int maxRanking) {
        for (Word w : words) {
            if ((wordRankings.containsKey(w.getLemma())) && !(w.getLemma().equals("--"))) {
                int r = wordRankings.get(w.getLemma());
                if (r < maxRanking) {
                    double growth = (double) r / maxRanking;
                    w.setSizeGrowth(growth);

                }
            }
        }


    }
}

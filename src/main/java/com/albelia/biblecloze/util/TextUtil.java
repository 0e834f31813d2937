package com.albelia.biblecloze.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class TextUtil {

    /**
     * Returns true when a space should precede word. Example: "," after "said" gives false; "("
     * after "and" gives true. Null word or prevWord throws NullPointerException.
     */
    public static boolean spaceBeforeWord(String word, String prevWord, boolean openQuotationMark) {

        // conditions there should NOT be a space (and the word becomes the new prevword)

        return (
                // 1. current is punctuation
                // 2. current is a closing quotation mark or previous is an opening quotation mark
                    (word.compareTo("?") != 0) &&
                    (word.compareTo(".") != 0) &&
                    (word.compareTo(":") != 0) &&
                    (word.compareTo("!") != 0) &&
                    (word.compareTo(",") != 0) &&
                    (word.compareTo(";") != 0)
                    && !(word.compareTo("\"") == 0 && !openQuotationMark)
                    && !(prevWord.compareTo("\"") == 0 && openQuotationMark)

                // 3. current is a closing square bracket or parentheses
                // 4. previous is an opening square bracket or parentheses
                    && (word.compareTo("]") != 0)
                    && (prevWord.compareTo("[") != 0)
                    && (word.compareTo(")") != 0)
                    && (prevWord.compareTo("(") != 0)
        );
    }

    public static String getHexColor(Context context, int colorAttrId) {
        context.getResources().obtainTypedArray(ThemeHandler.getTheme(context)).recycle();
        int attrs[] = { colorAttrId };
        // The attribute is resolved against the current theme, falling back to black when it is
        // not defined.
        TypedArray ta = context.obtainStyledAttributes(ThemeHandler.getTheme(context), attrs);
        int color = ta.getColor(0, Color.BLACK);
        ta.recycle();
        // The alpha digits are dropped, e.g. 0xFF336699 becomes "#336699".
        return String.format("#%06x", color & 0xFFFFFF);
    }
}

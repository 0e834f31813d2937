package com.albelia.biblecloze.util;

import com.albelia.biblecloze.R;

/**
 * Text sizes of the reading and list rows. PreferenceManager stores name() under pref_font_size;
 * the style is applied on top of the theme.
 */
public enum FontStyle {
    SMALL(R.style.FontStyle_Small),
    MEDIUM(R.style.FontStyle_Medium),
    LARGE(R.style.FontStyle_Large);

    private final int resId;

    FontStyle(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}

/*
 * Maps the stored theme string to a style resource, applies it when an activity is created, and
 * recreates an activity so a changed theme takes effect.
 */
package com.albelia.biblecloze.util;

import android.app.Activity;
import android.content.Context;

import com.albelia.biblecloze.R;
import com.albelia.biblecloze.model.Constants;

public class ThemeHandler {

    public static void changeToTheme(Activity activity) {
        activity.recreate();
    }

    public static void onActivityCreateSetTheme(Activity activity) {
        activity.setTheme(getTheme(activity));
    }

    public static int getTheme(Context context) {
        String stringTheme = PreferenceManager.getTheme(context);

        // Stays 0 when the string matches neither theme constant.
        int theme = 0;

        if(stringTheme.equals(Constants.THEME_LIGHT)) theme = R.style.AppTheme_Light;
        else if(stringTheme.equals(Constants.THEME_DARK)) theme = R.style.AppTheme_Dark;

        return theme;
    }
}

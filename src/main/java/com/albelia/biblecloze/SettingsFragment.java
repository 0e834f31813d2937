/*
 * Shows the preference screen from R.xml.preferences and reacts to changes while it is resumed. A
 * theme or font size change goes to ThemeHandler, a cloze level change sets the cloze render flag,
 * and a centrality or commentary change sets the home render flag. MainActivity.displayView reads
 * and clears those flags, so the affected screen is rebuilt the next time it is opened.
 */
package com.albelia.biblecloze;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.albelia.biblecloze.model.Constants;
import com.albelia.biblecloze.util.PreferenceManager;
import com.albelia.biblecloze.util.ThemeHandler;

/**
 * The settings that PreferenceManager reads. A new theme or font size recreates the activity; a
 * change that alters a built screen marks that screen to be rebuilt.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so changes are only handled while this
        // screen is in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys not listed here set no flag, so their screens keep the views they have already
        // built.
        if (Constants.PREF_THEME.equals(key) || Constants.PREF_FONT_SIZE.equals(key)) {
            // Both keys go to ThemeHandler because MainActivity.onCreate applies the font style
            // together with the theme.
            ThemeHandler.changeToTheme(getActivity());
        } else if (Constants.PREF_CLOZE_LEVEL_CENTRALITY.equals(key) || Constants.PREF_CLOZE_LEVEL_LETTERS.equals(key)) {
            PreferenceManager.renderCloze(getActivity(), true);
        } else if (Constants.PREF_SHOW_CENTRALITY.equals(key) || Constants.PREF_SHOW_COMMENTARY.equals(key)) {
            PreferenceManager.renderHome(getActivity(), true);
        }
    }
}

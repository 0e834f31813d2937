package com.albelia.biblecloze.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.albelia.biblecloze.R;

/**
 * Stand-in for the ad and billing services, which are not part of this app: it shows no ads, and
 * every purchase answers unpaid, so nothing is ever marked as billed.
 */
public class MonetisationManager {

    private static MonetisationManager instance;

    public static MonetisationManager getInstance() {
        if (instance == null) {
            instance = new MonetisationManager();
        }
        return instance;
    }

    /**
     * No ad service here: the layout stays as it is.
     */
    public static void drawAds(View rootView, boolean isHome) {
    }

    /**
     * The purchase is not available, so SCH2000 stays unbilled.
     */
    public void buySchlachter2000(Activity activity) {
        Toast.makeText(activity, R.string.purchase_not_available, Toast.LENGTH_LONG).show();
    }
}

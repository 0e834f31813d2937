/*
 * Starts MainActivity under Robolectric and checks where it lands: on the reading screen with one
 * drawer row per MenuEntry value by default, and on the download screen when the start intent
 * carries the extra "fragment" set to "download".
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app. Run alone, it is the README's command that starts the app with the
 * download server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnReadingWithADrawerRowPerScreen() throws Exception {
        TestApp.startDownloadServer();
        MainActivity activity = TestApp.start();

        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        assertEquals(MenuEntry.values().length, drawer.getAdapter().getCount());
        // The checked drawer position equals the enum ordinal, so the drawer rows follow
        // MenuEntry's declared order.
        assertEquals(MenuEntry.READ_TEXT.ordinal(), drawer.getCheckedItemPosition());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void opensTheDownloadScreenOnRequest() throws Exception {
        TestApp.startDownloadServer();
        // The extra is the same one that StrongsTest expects VersStrongsActivity to send when it
        // offers the Strong's download.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", "download");
        MainActivity activity = TestApp.start(intent);

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DownloadFragment);
        ListView list = (ListView) activity.findViewById(R.id.translationListView);
        // The test ends once the download list has an adapter, which shows the screen began
        // loading its entries.
        TestApp.waitUntil(() -> list.getAdapter() != null);
    }
}

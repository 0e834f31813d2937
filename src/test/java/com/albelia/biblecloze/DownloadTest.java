/*
 * Drives the download screen of MainActivity under Robolectric against a local download server
 * that each test starts itself. The tests check the listed sections, and what tapping a row
 * installs or deletes on disk, in the stored version preferences and in DataAccess. They also
 * cover the failure paths: a paid entry, lost network, a cancelled download and a truncated
 * archive. Every test reaches the list through openDownloads, which returns it only once its
 * adapter is set, so rows can be counted and clicked straight away.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.DownloadEntryItem;
import com.albelia.biblecloze.model.DownloadSectionItem;
import com.albelia.biblecloze.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import downloadserver.DownloadServer;

/**
 * Translations and Strong's numbers come from the download server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Opens the downloads entry of the menu and hands back the translation list only after its
     * adapter exists. Counting or clicking rows before that would find no adapter, so every test
     * goes through here rather than looking the view up itself.
     */
    private ListView openDownloads(MainActivity activity) throws Exception {
        TestApp.open(activity, MenuEntry.MANAGE_DOWNLOADS);
        ListView list = (ListView) activity.findViewById(R.id.translationListView);
        TestApp.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void downloadsAndUnzipsATappedTranslation() throws Exception {
        TestApp.startDownloadServer();
        MainActivity activity = TestApp.start();
        ListView list = openDownloads(activity);

        // translations (device language first), then study aids
        assertEquals(7, list.getAdapter().getCount());
        // The seven rows are the English section, WEBB at row 1, the German section at row 2,
        // German entries at rows 3 and 4 with SCH2000 at row 4, the study-aids section at row 5,
        // and the Strong's entry at row 6, which is tapped below.
        assertEquals("English translations", ((DownloadSectionItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("WEBB", ((DownloadEntryItem) list.getAdapter().getItem(1)).getCode());
        assertEquals("German translations", ((DownloadSectionItem) list.getAdapter().getItem(2)).getTitle());
        assertEquals("SCH2000", ((DownloadEntryItem) list.getAdapter().getItem(4)).getCode());
        assertEquals("Study aids", ((DownloadSectionItem) list.getAdapter().getItem(5)).getTitle());

        TestApp.clickRow(list, 1);
        // The stored version for a code becomes "1" when its install completes, so it serves as
        // the signal to wait for before the files are checked.
        TestApp.waitUntil(() -> "1".equals(PreferenceManager.getVersion(activity, "WEBB")));

        File db = new File(activity.getExternalFilesDir(null), "db");
        assertTrue(new File(db, "webb.sqlite").isFile());
        // Only the unzipped database is left; the downloaded archive is gone once extraction has
        // run.
        assertFalse(new File(db, "webb.sqlite.zip").exists());
        assertEquals("WEBB", DataAccess.getInstance().getBibles().get(0).getCode());
        // Row 1 is rebuilt from the adapter to read its status icon; an installed entry shows the
        // accept drawable.
        ImageView icon = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.image);
        assertEquals(R.drawable.ic_action_accept, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Strong's numbers go into db/strongs/
        TestApp.clickRow(list, 6);
        TestApp.waitUntil(() -> "1".equals(PreferenceManager.getVersion(activity, "code_strong")));
        assertTrue(new File(db, "strongs/strongs.sqlite").isFile());

        // Back in the reader, the new translation is the first entry of the bible spinner in the
        // options menu.
        TestApp.open(activity, MenuEntry.READ_TEXT);
        Spinner bibles = (Spinner) shadowOf(activity).getOptionsMenu().findItem(R.id.bible).getActionView();
        assertEquals("WEBB", bibles.getAdapter().getItem(0).toString());
    }

    @Test
    public void thePaidTranslationStaysBehindThePurchase() throws Exception {
        TestApp.startDownloadServer();
        MainActivity activity = TestApp.start();
        ListView list = openDownloads(activity);

        // Row 4 is SCH2000, a paid entry; the purchase is refused, so no archive is written and no
        // version is stored.
        TestApp.clickRow(list, 4);
        // There is no success state to wait for here, so the test sleeps briefly and then runs the
        // pending work before it reads the toast.
        Thread.sleep(200);
        TestApp.idle();

        assertEquals("This purchase is not available.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getExternalFilesDir(null), "db/sch2000.sqlite.zip").exists());
        assertNull(PreferenceManager.getVersion(activity, "SCH2000"));
    }

    @Test
    public void tappingAnInstalledTranslationOffersToDeleteIt() throws Exception {
        TestApp.startDownloadServer();
        MainActivity activity = TestApp.start();
        ListView list = openDownloads(activity);
        // WEBB is installed first, so the second tap on the same row meets an installed entry.
        TestApp.clickRow(list, 1);
        TestApp.waitUntil(() -> "1".equals(PreferenceManager.getVersion(activity, "WEBB")));

        TestApp.clickRow(list, 1);
        // The second tap asks for confirmation; the positive button removes the database file, the
        // stored version and the bible from DataAccess.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertFalse(new File(activity.getExternalFilesDir(null), "db/webb.sqlite").exists());
        assertNull(PreferenceManager.getVersion(activity, "WEBB"));
        assertTrue(DataAccess.getInstance().getBibles().isEmpty());
    }

    @Test
    public void withoutNetworkTheLastListIsShown() throws Exception {
        TestApp.startDownloadServer();
        MainActivity activity = TestApp.start();
        // This first visit fills the list from the server.
        openDownloads(activity);

        // The app reaches the local server through the http proxy properties, so clearing the host
        // cuts it off; the second visit must then fall back to the list loaded by the first.
        System.clearProperty("http.proxyHost");
        // Leaving for the reader and reopening the screen makes the download screen load its list
        // again.
        TestApp.open(activity, MenuEntry.READ_TEXT);
        ListView list = openDownloads(activity);

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void backOnTheDownloadScreenCancelsTheRunningDownload() throws Exception {
        TestApp.startDownloadServer();
        MainActivity activity = TestApp.start();
        ListView list = openDownloads(activity);

        // The row is clicked and back is pressed at once, with no wait in between, so the download
        // is still running when it is cancelled.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        activity.onBackPressed();
        // The sleep and idle let the cancelled task report back before the toast is read.
        Thread.sleep(300);
        TestApp.idle();

        assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceManager.getVersion(activity, "WEBB"));
    }

    @Test
    public void aBrokenArchiveIsReportedAndLeavesNothingInstalled() throws Exception {
        // a server whose translation archive breaks off halfway
        File folder = Files.createTempDirectory("broken").toFile();
        // The folder serves the real translation list but only the first half of the webb archive;
        // for example, a 1000-byte zip is cut to 500 bytes, so extraction cannot succeed.
        Files.copy(new File(TestApp.SAMPLES, "translations_info.xml").toPath(), new File(folder, "translations_info.xml").toPath());
        byte[] zip = Files.readAllBytes(new File(TestApp.SAMPLES, "webb.sqlite.zip").toPath());
        Files.write(new File(folder, "webb.sqlite.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
        // The usual server is started first so the proxy properties exist; its port is saved and
        // then replaced by the port that the broken server's start() returns.
        TestApp.startDownloadServer();
        String port = System.getProperty("http.proxyPort");
        DownloadServer broken = new DownloadServer(folder, 0);
        System.setProperty("http.proxyPort", String.valueOf(broken.start()));
        try {
            MainActivity activity = TestApp.start();
            ListView list = openDownloads(activity);
            TestApp.clickRow(list, 1);
            // The wait ends on either outcome, a toast or a stored version, so a wrong success
            // makes the assertions fail instead of leaving the wait unmet.
            TestApp.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || PreferenceManager.getVersion(activity, "WEBB") != null);

            assertEquals("The download failed", ShadowToast.getTextOfLatestToast());
            assertNull(PreferenceManager.getVersion(activity, "WEBB"));
            File db = new File(activity.getExternalFilesDir(null), "db");
            assertFalse(new File(db, "webb.sqlite").exists());
            assertFalse(new File(db, "webb.sqlite.zip").exists());
        } finally {
            // The broken server is stopped and the saved port restored even when an assertion
            // fails, so later tests reach the usual server again.
            broken.stop();
            System.setProperty("http.proxyPort", port);
        }
    }
}

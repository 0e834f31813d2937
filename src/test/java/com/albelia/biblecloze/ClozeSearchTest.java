/*
 * Robolectric tests of the cloze and search screens, opened through the drawer with TestApp. Cloze
 * tests gather every Spinner under the cloze root and check the ready button's toast before and
 * after each spinner is set to its own item's label, which is read from the fragment's
 * spinnerClozeItems map. Search tests enter terms in the search dialog, wait for the progress bar
 * to go, and check the results list, its bold spans and the position that a tapped result stores.
 */
package com.albelia.biblecloze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.albelia.biblecloze.model.ClozeItem;
import com.albelia.biblecloze.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cloze exercise and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class ClozeSearchTest {

    /** Opens the cloze through the drawer and returns its spinners, one per gap. */
    static List<Spinner> openCloze(MainActivity activity) throws Exception {
        // The cloze root gets its children after the fragment is shown, so the helper waits until
        // it has any.
        TestApp.open(activity, MenuEntry.CLOZE);
        LinearLayout root = (LinearLayout) activity.findViewById(R.id.linearRoot);
        TestApp.waitUntil(() -> root.getChildCount() > 0);
        List<Spinner> spinners = new ArrayList<>();
        collectSpinners(root, spinners);
        return spinners;
    }

    /**
     * Walks depth-first, so spinners come in the order they appear in the layout.
     */
    private static void collectSpinners(View view, List<Spinner> spinners) {
        if (view instanceof Spinner) {
            spinners.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSpinners(((ViewGroup) view).getChildAt(i), spinners);
            }
        }
    }

    @Test
    public void theClozeIsSolvedWhenEverySpinnerShowsItsWord() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        List<Spinner> spinners = openCloze(activity);
        LinearLayout root = (LinearLayout) activity.findViewById(R.id.linearRoot);

        // five verse rows and the ready button
        assertEquals(6, root.getChildCount());
        // one gap per central lemma: god, word, beginning, make, life, light, man, shine, darkness
        assertEquals(9, spinners.size());
        // The first spinner offers 10 entries, one more than the 9 gaps.
        assertEquals(10, spinners.get(0).getAdapter().getCount());
        Button ready = (Button) root.getChildAt(root.getChildCount() - 1);

        ready.performClick();
        assertEquals("Not solved yet", ShadowToast.getTextOfLatestToast());

        // Each spinner's item comes from the fragment's private map, and the spinner is set to the
        // index of that item's label.
        Map<Spinner, ClozeItem> items = ReflectionHelpers.getField(
                activity.getFragmentManager().findFragmentById(R.id.frame_container), "spinnerClozeItems");
        for (Spinner spinner : spinners) {
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                labels.add((String) spinner.getAdapter().getItem(i));
            }
            spinner.setSelection(labels.indexOf(items.get(spinner).getRandomLabel()));
        }
        ready.performClick();
        assertEquals("Solved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClozeLeftWhileBuildingIsBuiltOnReturn() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        ReadTest.verses(activity);
        List<Runnable> held = TestApp.holdTasks();
        // With tasks held, the cloze is left for the history screen before its build runs; after
        // release, reopening it must still build all 9 gaps.
        TestApp.open(activity, MenuEntry.CLOZE);
        TestApp.open(activity, MenuEntry.HISTORY);
        TestApp.release(held);

        assertEquals(9, openCloze(activity).size());
    }

    @Test
    public void withoutABibleTheClozeOffersTheDownload() throws Exception {
        // No bible is installed, so the root's first child is the download button.
        MainActivity activity = TestApp.start();
        TestApp.open(activity, MenuEntry.CLOZE);
        LinearLayout root = (LinearLayout) activity.findViewById(R.id.linearRoot);

        assertEquals("Download a bible", ((Button) root.getChildAt(0)).getText().toString());
    }

    private static ListView search(MainActivity activity, String terms) throws Exception {
        startSearch(activity, terms);
        return results(activity);
    }

    private static void startSearch(MainActivity activity, String terms) {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // The term field is the first child of the dialog's custom view.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(terms);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static ListView results(MainActivity activity) throws Exception {
        View progress = activity.findViewById(R.id.linlaProgressBar);
        // Results are read only once the progress bar is GONE, so a search still running is not
        // counted.
        TestApp.waitUntil(() -> progress.getVisibility() == View.GONE);
        return (ListView) activity.findViewById(R.id.listView);
    }

    @Test
    public void findsTheVersesHoldingEveryTermAndOpensATappedOne() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        TestApp.open(activity, MenuEntry.SEARCH);
        // The double space between the terms still yields just two terms.
        ListView list = search(activity, "God  beginning");

        assertEquals(3, list.getAdapter().getCount());
        // Each result is a Spanned made of the reference, a newline and the verse text.
        Spanned first = (Spanned) list.getAdapter().getItem(0);
        assertEquals("Gen 1,1\nIn the beginning, God created the heavens and the earth.", first.toString());
        StyleSpan[] bold = first.getSpans(0, first.length(), StyleSpan.class);
        // The first result carries three bold spans, and the second of them covers the word
        // beginning.
        assertEquals(3, bold.length);
        assertEquals(Typeface.BOLD, bold[1].getStyle());
        assertEquals("beginning", first.subSequence(first.getSpanStart(bold[1]), first.getSpanEnd(bold[1])).toString());
        // The third result is Jhn 1,2, so tapping row 2 stores book 43, chapter 1.
        assertTrue(list.getAdapter().getItem(2).toString().startsWith("Jhn 1,2\n"));

        TestApp.clickRow(list, 2);

        assertEquals(43, PreferenceManager.getBookIndex(activity));
        assertEquals(1, PreferenceManager.getChapterIndex(activity));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void aResultTappedWhileTheNextSearchRunsOpensItsVerse() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        TestApp.open(activity, MenuEntry.SEARCH);
        ListView list = search(activity, "God beginning");
        // Tasks are held so the light search does not finish, and the list still holds the God
        // beginning results when row 2 is tapped.
        TestApp.holdTasks();
        startSearch(activity, "light");

        TestApp.clickRow(list, 2);
        assertEquals(43, PreferenceManager.getBookIndex(activity));
        // Verse position 2 matches the Jhn 1,2 result of the earlier search.
        assertEquals(2, PreferenceManager.getVersePosition(activity));
    }

    @Test
    public void whitespaceAroundTheTermsIsNoTerm() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        TestApp.open(activity, MenuEntry.SEARCH);

        // A leading space adds no empty term, so the count matches the search without it; spaces
        // alone give no result and the toast.
        assertEquals(3, search(activity, " God beginning").getAdapter().getCount());
        assertEquals(0, search(activity, "  ").getAdapter().getCount());
        assertEquals("No verses found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingFoundShowsAToastAndAnEmptyList() throws Exception {
        TestApp.installEnglish();
        MainActivity activity = TestApp.start();
        TestApp.open(activity, MenuEntry.SEARCH);
        // No verse of the installed text holds both terms, so nothing is found.
        ListView list = search(activity, "word light");

        assertEquals("No verses found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anotherTranslationInTheSpinnerRerunsTheSearch() throws Exception {
        TestApp.installEnglish();
        // A second bible is installed, so which one starts selected decides which language comes
        // first.
        TestApp.install("elb1905.sqlite.zip", "");
        MainActivity activity = TestApp.start();
        TestApp.open(activity, MenuEntry.SEARCH);
        // english is 0 when WEBB starts selected and 1 otherwise; the first results are in the
        // selected bible's language.
        int english = PreferenceManager.getSelectedBible(activity).getCode().equals("WEBB") ? 0 : 1;
        ListView list = search(activity, "jesus");
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Jhn 3,3\n" + (english == 0 ? "Jesus answered" : "Jesus antwortete")));

        Spinner spinner = (Spinner) shadowOf(activity).getOptionsMenu().findItem(R.id.translation).getActionView();
        // Position 1 of the translation spinner is expected to be the other bible whichever
        // started selected, so the first result switches language.
        spinner.setSelection(1);
        TestApp.idle();
        // Selecting reruns the search, and results waits for the progress bar again before the
        // list is read.
        list = results(activity);

        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Jhn 3,3\n" + (english == 1 ? "Jesus answered" : "Jesus antwortete")));
    }
}

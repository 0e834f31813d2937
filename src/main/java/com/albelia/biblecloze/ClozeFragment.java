/*
 * Builds the screen for a fill-in-the-gap exercise over one chapter of a downloaded Bible. When no
 * Bible is stored, the screen shows only a button that opens the download manager. Otherwise a
 * background task reads the chosen bible, book, chapter and difficulty levels from preferences and
 * builds a Cloze with random gaps in the shared cloze field. Back on the UI thread, the task lays
 * out one row per verse, putting a spinner at each gap. A final button checks every spinner's
 * choice against its gap's label.
 */
package com.albelia.biblecloze;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.Cloze;
import com.albelia.biblecloze.model.ClozeItem;
import com.albelia.biblecloze.model.ClozeRules;
import com.albelia.biblecloze.model.ClozeRulesFactory;
import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.model.Text;
import com.albelia.biblecloze.model.Vers;
import com.albelia.biblecloze.util.MonetisationManager;
import com.albelia.biblecloze.util.PreferenceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClozeFragment extends Fragment {

	/**
	 * Kept across calls to onCreateView, so returning to the fragment reuses the built exercise
	 * instead of loading and shuffling it again.
	 */
	private View rootView;
	private Map<String, Integer> vertexRankings;
	private List<Vers> verses;
	private Cloze cloze;
	
	private LinearLayout linearRoot;
	/**
	 * Maps each gap spinner to the item it hides; the check button reads it, and it is rebuilt on
	 * each layout pass.
	 */
	private Map<Spinner, ClozeItem> spinnerClozeItems;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_cloze,
					container, false);
			linearRoot = (LinearLayout)rootView.findViewById(R.id.linearRoot);
			// With an empty Bible list there is nothing to build from, so no task is started and
			// the cloze field stays null.
			if(DataAccess.getInstance().getBibles().size() == 0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				Button mainButton = new Button(getActivity());
				mainButton.setText(R.string.download);
				mainButton.setLayoutParams(layoutParams);
				mainButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						((MainActivity) getActivity()).displayView(MenuEntry.MANAGE_DOWNLOADS);
					}
				});
				linearRoot.addView(mainButton);
			} else {
				new AsyncClozeReader().execute();
			}
		}
		
		// Runs on every call, including when the cached view is reused.
		MonetisationManager.drawAds(rootView, false);
		return rootView;
	}
	
	public class AsyncClozeReader extends AsyncTask<Void, Void, Void> {
		// Taken while the fragment is attached; the screen may be left before the task runs.
		private final Context context = getActivity();

		protected void onPreExecute() {
	    }

		@Override
		protected Void doInBackground(Void... params) {
			int bookId = PreferenceManager.getBookIndex(context);
			int chapterId = PreferenceManager.getChapterIndex(context);
			int centralityLevel = PreferenceManager.getCentralityLevel(context);
			int lettersLevel = PreferenceManager.getLettersLevel(context);
			int bibleId = PreferenceManager.getBibleVersion(context);
			Bible bible = DataAccess.getInstance().getBible(bibleId);
	
			// These fields and the cloze field are written on the worker thread and read in
			// onPostExecute, which runs after the background work.
			verses = bible.getVerses(bookId, chapterId);
	        // The rankings are looked up per book, not per chapter, and are passed whole to the
	        // Cloze.
	        vertexRankings = DataAccess.getInstance().getBible(bibleId).getVertexRankings(bookId);
	        Language language = bible.getLanguage();
	
	        Log.i("DB", "number of rankings in book " + bookId + ": " + vertexRankings.size());
	        
	        Text text = new Text(verses);
	        ClozeRules clozeRules = ClozeRulesFactory.getClozeRules(language, centralityLevel, lettersLevel);
	        
	        Cloze cloze = new Cloze(text, vertexRankings, clozeRules); 
	        cloze.randomGap(true);

	        // Published only after randomGap, so onPostExecute sees a cloze whose gaps are already
	        // chosen.
	        ClozeFragment.this.cloze = cloze;
	        
			return null;
		}
		
		protected void onPostExecute(Void result) {
			// Left meanwhile: the view is dropped, so coming back builds the cloze anew.
			if (!isAdded()) { rootView = null; return; }
			
			List<ClozeItem> cis = cloze.getClozeItems();
			spinnerClozeItems = new HashMap<Spinner, ClozeItem>();
			
			// Verse numbers count verse-change items from 1, so they follow the order of items
			// rather than any id stored in the data.
			int versNbr = 1;
			String inhalt = "<sup><small>" + versNbr + "</small></sup> ";
			versNbr++;
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView txt = (TextView)View.inflate(getActivity(), R.layout.simple_row_item, null);
			txt.setLayoutParams(layoutParams);
			
			LinearLayout currentWrap = new LinearLayout(getActivity());
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			currentWrap.setLayoutParams(parms);
			currentWrap.setOrientation(LinearLayout.VERTICAL);
			
			currentWrap.addView(txt);
			linearRoot.addView(currentWrap);
			
			// For the items In, the, [gap], beginning, then a verse change And, this builds row
			// one as the text "1 In the", a spinner, then the text "beginning", and row two as "2
			// And".
			for(ClozeItem ci : cis) {
				if(ci.isVisible() && !ci.isVerseChange()){
					inhalt += ci.getText();
				} else if(ci.isVisible() && ci.isVerseChange()) {
					// Closes the current verse's text before a new row starts for the next verse.
					txt.setText(Html.fromHtml(inhalt));
					
					inhalt = "<sup><small>" + versNbr + "</small></sup>" + " " + ci.getText();
					versNbr++;
					
					txt = (TextView)View.inflate(getActivity(), R.layout.simple_row_item, null);
					txt.setLayoutParams(layoutParams);
					
					currentWrap = new LinearLayout(getActivity());
					currentWrap.setOrientation(LinearLayout.VERTICAL);
					parms = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					currentWrap.setLayoutParams(parms);
					currentWrap.addView(txt);
					linearRoot.addView(currentWrap);
				} else if(!ci.isVisible()) {
					// Text before the gap is flushed and a fresh TextView is started, so words
					// after the gap appear below the spinner in the same row.
					txt.setText(Html.fromHtml(inhalt));
					inhalt = "";
					
					txt = (TextView)View.inflate(getActivity(), R.layout.simple_row_item, null);
					
					Spinner spinner = new Spinner(getActivity());
					spinner.setLayoutParams(layoutParams);
					spinnerClozeItems.put(spinner, ci);
					
					// Every spinner gets the same list of hidden words, so the user must pick the
					// right one out of all of them.
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cloze.getInvisibles());
					
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(dataAdapter);
					
					currentWrap.addView(spinner);
					currentWrap.addView(txt);
				}
			}
			
			// Flushes the text gathered after the last verse change or gap, which no later item
			// would otherwise write.
			txt.setText(Html.fromHtml(inhalt));
			
			Button mainButton = new Button(getActivity());
			mainButton.setText(R.string.cloze_ready);
			mainButton.setLayoutParams(layoutParams);
			mainButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					boolean success = true;
					
					Set<Spinner> spinners = spinnerClozeItems.keySet();
					
					for(Spinner spinner : spinners) {
						// Stops at the first spinner whose choice differs from its item's label;
						// with no gaps the loop does not run and the result counts as a success.
						if(!spinner.getSelectedItem().equals(spinnerClozeItems.get(spinner).getRandomLabel())) {
							success = false;
							break;
						}
					}
					
					if(!success) {
						Toast.makeText(getActivity(), R.string.cloze_unfinished, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.cloze_successful, Toast.LENGTH_SHORT).show();
					}
				}
			});
			linearRoot.addView(mainButton);
		}
	}
}

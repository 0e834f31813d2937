/*
 * Searches the selected Bible translation for verses that contain every whitespace-separated term
 * of a search string and lists them with the terms in bold. The string comes from the options-menu
 * dialog or from setSearchStr. startNewTask cancels any running AsyncVersReader and starts a new
 * one, which collects the candidate verses for the first term from the translation's SQLite file,
 * loads their words, then drops verses that lack any other term. onPostExecute fills the list and
 * replaces the fragment's verses. A tap on a row stores the verse's position in preferences and
 * opens the reading view. startNewTask shows the progress bar that onCreateView looks up, so it
 * needs onCreateView to have run first.
 */
package com.albelia.biblecloze;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.Text;
import com.albelia.biblecloze.model.Vers;
import com.albelia.biblecloze.model.Word;
import com.albelia.biblecloze.util.Log;
import com.albelia.biblecloze.util.MonetisationManager;
import com.albelia.biblecloze.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchFragment extends Fragment {

	private Spinner bibleSpinner;
	/**
	 * Position of the current translation in the spinner, which is also the index stored in
	 * preferences.
	 */
	private int bibleVersion;
	/**
	 * Code of the Bible the last search ran against, used by onCreateView to detect a translation
	 * change made elsewhere.
	 */
	private String bibleCodeOfLastSearch;
	private String searchStr;
	private AsyncVersReader asyncVersReader;
	private ArrayAdapter<Spanned> listAdapter;
	private LinearLayout linlaProgressBar;
	private ListView mainListView;
	/**
	 * Results currently shown, in the same order as the list rows, so a row position indexes this
	 * list directly.
	 */
	private List<Vers> verses;
	private View rootView;

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search_menu, menu);

		// The spinner position is used directly as the stored Bible version, so the order of
		// getBibles() must match the stored indices.
		bibleSpinner = (Spinner) menu.findItem(R.id.translation).getActionView();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		bibleSpinner.setLayoutParams(lp);
		ArrayAdapter<Bible> spinnerArrayAdapter = new ArrayAdapter<Bible>(getActivity(),
				android.R.layout.simple_spinner_item, DataAccess.getInstance().getBibles());
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bibleSpinner.setAdapter(spinnerArrayAdapter);

		bibleVersion = PreferenceManager.getBibleVersion(getActivity());
		bibleSpinner.setSelection(bibleVersion);

		bibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// The spinner also reports its first selection; comparing against the value just
				// read from preferences means only a real change persists and reruns the search.
				if (position != bibleVersion) {
					// Set shared pref to clean caches for reload
					PreferenceManager.setBibleVersion(getActivity(), position);
					PreferenceManager.renderHome(getActivity(), true);
					PreferenceManager.renderBook(getActivity(), true);
					PreferenceManager.renderCloze(getActivity(), true);

					bibleVersion = position;
					startNewTask();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
	}

	private void startNewTask() {
		Log.d("search", "SearchFragment.startNewTask");
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the superseded
		// search never overwrites the list; doInBackground polls isCancelled to stop early.
		if (asyncVersReader != null && asyncVersReader.getStatus() == AsyncTask.Status.RUNNING) {
			asyncVersReader.cancel(true);
		}
		// searchStr stays null until the dialog or setSearchStr supplies one, so changing the
		// translation before any search does not start a task.
		if (searchStr != null) {
			asyncVersReader = new AsyncVersReader(searchStr);
			asyncVersReader.execute();
			linlaProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bible bible = PreferenceManager.getSelectedBible(getActivity());
		// Without a selected Bible the menu item is reported as not handled and no dialog opens.
		if (bible == null) {
			return false;
		}

		switch (item.getItemId()) {
		case R.id.action_search:
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(R.string.seach_dialog_title);
			alert.setMessage(R.string.search_dialog_message);
			final EditText input = new EditText(getActivity());
			alert.setView(input);

			alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// An empty entry still starts a search, with a single empty term.
					searchStr = input.getText().toString();
					startNewTask();
				}
			});

			alert.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});

			alert.show();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Theme
		getActivity().getTheme().applyStyle(PreferenceManager.getFontStyle(getActivity()).getResId(), true);

		// The view is inflated once and kept, so the adapter, listeners and results survive when
		// the fragment is shown again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_search, container, false);

			linlaProgressBar = (LinearLayout) rootView.findViewById(R.id.linlaProgressBar);
			mainListView = (ListView) rootView.findViewById(R.id.listView);

			mainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					Log.d("Scrolling", "firstVisibleItem" + firstVisibleItem);
					Log.d("Scrolling", "visibleItemCount" + visibleItemCount);
				}
			});

			// Register event of clicking on one item on the reading list -> Verses opened
			mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

					// verses is assigned in the same onPostExecute that sets listAdapter, so a
					// non-empty adapter guarantees verses is set and aligned with the rows.
					if (listAdapter != null && listAdapter.getCount() != 0) {
						Vers v = verses.get(position);
						PreferenceManager.setBookIndex(getActivity(), v.getBook());
						PreferenceManager.setChapterIndex(getActivity(), v.getChapter());
						PreferenceManager.renderHome(getActivity(), true);
						PreferenceManager.renderCloze(getActivity(), true);
						PreferenceManager.setVersePosition(getActivity(), v.getVersNumber());
						((MainActivity) getActivity()).displayView(MenuEntry.READ_TEXT);
					}
				}
			});
		}

		// The search reruns only if one ran before and the selected Bible's code now differs, for
		// example after the translation was changed on another screen.
		if (searchStr != null && bibleCodeOfLastSearch != null
				&& !bibleCodeOfLastSearch.equals(PreferenceManager.getSelectedBible(getActivity()).getCode())) {
			startNewTask();
		}

		MonetisationManager.drawAds(rootView, false);

		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (asyncVersReader != null && asyncVersReader.getStatus() == AsyncTask.Status.RUNNING) {
			asyncVersReader.cancel(true);
		}
	}

	private class AsyncVersReader extends AsyncTask<Void, Void, Void> {
		/**
		 * Full term list; the first term selects the candidates and every term is bolded in the
		 * results.
		 */
		private List<String> searchStrs = new ArrayList<String>();
		private List<Spanned> strVerses;
		// The results of this search; the fragment's verses follow them when they are shown.
		private List<Vers> verses;

		public AsyncVersReader(String searchStr) {
			verses = new ArrayList<Vers>();
			// Runs of whitespace count as one separator, and outer whitespace is dropped. For
			// example, " love  God" becomes ["love", "God"].
			String[] terms = searchStr.trim().split("\\s+");
			for (int i=0; i<terms.length; i++) {
				searchStrs.add(terms[i]);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Bible bible = PreferenceManager.getSelectedBible(getActivity());
			if (bible == null) {
				return null;
			}

			// Recorded before the database work, so onCreateView compares against the Bible this
			// search used.
			bibleCodeOfLastSearch = bible.getCode();
			// work with a copy; the full term list is still needed for highlighting
			List<String> searchStrsCopy = new ArrayList<String>(searchStrs);


			long startTime = System.currentTimeMillis();

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(bible.getFile(), null);
			db.execSQL("PRAGMA case_sensitive_like = false;");

			/**
			 * Get potential verses containing the first search term
			 */
			String search = searchStrsCopy.remove(0); // take the first term out; it selects the candidate verses
			android.util.Log.d("Search", "firstSearch: " + search);

			Map<String, Boolean> potentialVersesMap = new TreeMap<String, Boolean>();

			String query = "select book_number, chapter_number, vers_number from word where  lemma = ? order by book_number, chapter_number, vers_number";
			// Only the search term is lowercased; the = comparison matches lemmas stored exactly
			// in that form.
			Cursor cursor = db.rawQuery(query, new String[] { search.toLowerCase() });
			cursor.moveToFirst();
			Log.d("search", "time for query: " + query + ", " + (System.currentTimeMillis() - startTime));

			startTime = System.currentTimeMillis();
			try {
				while (cursor.isAfterLast() == false) {
					if (isCancelled()) {
						db.close();
						return null;
					}
					int book_number = cursor.getInt(0);
					int chapter_number = cursor.getInt(1);
					int vers_number = cursor.getInt(2);
					// Zero padding makes string order match numeric order in the TreeMap: book 1,
					// chapter 10, verse 2 gives "00001-00010-00002", which sorts after
					// "00001-00009-00031", while unpadded "1-10-2" would sort before "1-9-31".
					// This holds for numbers up to 99999.
					String key = String.format("%05d", book_number) + "-" + String.format("%05d", chapter_number) + "-" + String.format("%05d", vers_number);
					// A verse in which the first term's lemma occurs several times yields one key.
					if (!potentialVersesMap.containsKey(key)) {
						potentialVersesMap.put(key, true);
					}

					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}

			// The keys come out sorted, so verses ends up in book, chapter and verse order.
			for (String key : potentialVersesMap.keySet()) {
				String[] numbers = key.split("-");
				int book_number = Integer.valueOf(numbers[0]);
				int chapter_number = Integer.valueOf(numbers[1]);
				int vers_number = Integer.valueOf(numbers[2]);

				query = "SELECT lemma, text FROM word where chapter_number = " + chapter_number + " and book_number = " + book_number + " and vers_number = " + vers_number;
				startTime = System.currentTimeMillis();
				// Each candidate verse needs its own query for all its words, so the later lemma
				// checks can run in memory.
				cursor = db.rawQuery(query, null);
				cursor.moveToFirst();
				if (isCancelled()) {
					cursor.close();
					db.close();
					return null;
				}
				Vers vers = new Vers(vers_number);
				vers.setBook(book_number);
				vers.setChapter(chapter_number);
				// The verse is added before its words are read; a cancellation at this point
				// discards the whole result anyway.
				verses.add(vers);
				try {
					while (cursor.isAfterLast() == false) {
						if (isCancelled()) {
							db.close();
							return null;
						}

						String lemma = cursor.getString(0);
						String text = cursor.getString(1);
						// ignore quotation marks that are used in some texts for any purpose
						if (!text.equals("\"")) {
							Word w = new Word(bible.getLanguage(), null, lemma, "", null, text);
							vers.getWords().add(w);	
						}
						
						cursor.moveToNext();
					}
				} finally {
					cursor.close();
				}
			}

			db.close();

			Log.d("search", "time for building verses: " + (System.currentTimeMillis() - startTime));

			startTime = System.currentTimeMillis();

			// Each further term narrows verses: a verse stays only if some word's lemma equals the
			// term, ignoring case. For "love God", the candidates come from "love" and those
			// without a "god" lemma are then dropped.
			List<Vers> trashVerses = new ArrayList<Vers>();
			for (String ss : searchStrsCopy) {
				android.util.Log.d("Search", "search: " + ss);
				for (Vers v : verses) {
					android.util.Log.d("Search", "potential vers: " + v.getContent(false, 0));
					boolean found = false;
					for (Word w : v.getWords()) {
						if (isCancelled()) {
							return null;
						}
						if (w.getLemma().toLowerCase().equals(ss.toLowerCase())) {
							android.util.Log.d("Search", "search: " + ss + ", found");
							found = true;
							break;
						}
					}
					if (!found) {
						trashVerses.add(v);
					}
				}
				// Removal waits until the scan for this term ends, because removing from verses
				// inside its for-each loop would throw ConcurrentModificationException.
				verses.removeAll(trashVerses);
				trashVerses.clear();
			}

			android.util.Log.i("Search", "Bible::List<Vers> getVerses(String searchStr) resttime: " + (System.currentTimeMillis() - startTime));

			return null;
		}

		// -----------------------------------------------------------------------------
		@Override
		protected void onPostExecute(Void unused) {
			linlaProgressBar.setVisibility(View.GONE);

			// The empty result still replaces the adapter below, so earlier results disappear
			// along with the toast.
			if (verses.isEmpty()) {
				Toast.makeText(getActivity(), getResources().getString(R.string.search_fragment_no_search_results), Toast.LENGTH_LONG).show();
			}

			Text textModel = new Text(verses);
			// The bold markup uses every term, including the first one that was removed from the
			// copy.
			textModel.setBold(searchStrs);
			strVerses = new ArrayList<Spanned>();
			for (Vers v : verses) {
				strVerses.add(v.getSearchResult());
			}
			listAdapter = new ArrayAdapter<Spanned>(getActivity(), R.layout.simple_row_item, strVerses);
			mainListView.setAdapter(listAdapter);
			// The fragment's list is swapped to the same list the rows were built from, keeping
			// click positions aligned.
			SearchFragment.this.verses = verses;
			listAdapter.notifyDataSetChanged();
		}
	}
}

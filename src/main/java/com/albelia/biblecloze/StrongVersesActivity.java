/*
 * Lists the verses that the selected Bible returns for a strong value passed as an intent extra,
 * loading them in pages of LOAD_MAX_NUM_VERS as the user scrolls. The header comes from the
 * Bible's description of that value. When the last row is visible and no load is running, the
 * scroll listener starts a StrongVersLoader. The loader sets loading, fetches one page at offset
 * into the shared strongVerses field in the background, then appends it on the UI thread and
 * advances offset. Tapping a verse stores its book, chapter and verse in preferences and restarts
 * the main activity so it opens there.
 */
package com.albelia.biblecloze;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albelia.biblecloze.adapter.StrongVersesAdapter;
import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.model.Constants;
import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.model.StrongDescription;
import com.albelia.biblecloze.model.StrongVers;
import com.albelia.biblecloze.util.MonetisationManager;
import com.albelia.biblecloze.util.PreferenceManager;
import com.albelia.biblecloze.util.TextUtil;
import com.albelia.biblecloze.util.ThemeHandler;

import java.util.ArrayList;
import java.util.List;

public class StrongVersesActivity extends Activity {

	private static final int LOAD_MAX_NUM_VERS = 50;

	private ListView listView;
	private String strong;
	private StrongVersesAdapter vadapter;
	private LinearLayout linlaProgressBar;
	/**
	 * Number of verses already appended; it grows by limit after each non-empty page, so after two
	 * pages the next query starts at 100.
	 */
	private int offset;
	private int limit = LOAD_MAX_NUM_VERS; // Maximum number of verses to load at a time
	/**
	 * Guards against starting a second loader while one page is still being fetched.
	 */
	private boolean loading = false;
	/**
	 * Written by the loader's background step and read in its onPostExecute; each page replaces
	 * the previous contents.
	 */
	List<StrongVers> strongVerses;

	@Override
	public void onCreate(Bundle icicle) {
		ThemeHandler.onActivityCreateSetTheme(this);
		super.onCreate(icicle);

		// Set font style
		getTheme().applyStyle(PreferenceManager.getFontStyle(this).getResId(), true);

		setContentView(R.layout.activity_strong_verses);

		// Monetisation
		MonetisationManager.drawAds(findViewById(android.R.id.content), false);

		// Back button
		getActionBar().setDisplayHomeAsUpEnabled(true);

		TextView tv = (TextView) findViewById(R.id.strong);
		linlaProgressBar = (LinearLayout) findViewById(R.id.linlaProgressBar);

		Intent intent = getIntent();
		strong = intent.getStringExtra(Constants.EXTRA_STRONG);
		offset = 0;

		vadapter = new StrongVersesAdapter(this, R.layout.strong_verses_listview, new ArrayList<StrongVers>());

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(vadapter);
		listView.setFastScrollEnabled(false);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When the last visible row is the last row, the end of the list is on screen:
				// first 0, visible 8, total 8 gives 8 == 8. The empty initial list gives 0 + 0 ==
				// 0, so the first page is requested by this same check.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				// are the bottom rows visible? Load more rows
				if ((lastInScreen == totalItemCount) && (loading == false)) {
					int currentPosition = listView.getFirstVisiblePosition();
					StrongVersLoader dbLoader = new StrongVersLoader(strong, currentPosition, visibleItemCount);
					dbLoader.execute();

					linlaProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		// Register event of clicking on one item on the list -> Verses opened
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Guards against a click arriving while the adapter is still empty.
				if (vadapter.getCount() != 0) {
					StrongVers sv = vadapter.getItem(position);
					PreferenceManager.setBookIndex(StrongVersesActivity.this, sv.getBook());
					PreferenceManager.setChapterIndex(StrongVersesActivity.this, sv.getChapter());
					PreferenceManager.renderHome(StrongVersesActivity.this, true);
					PreferenceManager.renderCloze(StrongVersesActivity.this, true);
					PreferenceManager.setVersePosition(StrongVersesActivity.this, sv.getVers());
					// Goes through onNavigateUp so the main activity restarts and reads the
					// position just stored.
					StrongVersesActivity.this.onNavigateUp();
				}
			}
		});

		// Retrieve strong description in order to get translation and set heading
		Language language = PreferenceManager.getStrongDescriptionsLanguage(this);
		String titleColor = TextUtil.getHexColor(this, R.attr.color_header);

		Bible bible = PreferenceManager.getSelectedBible(StrongVersesActivity.this);
		StrongDescription sd = bible.getStrongDescription(strong, language);
		String strongLabel = sd.getHeader(titleColor);
		tv.setText(Html.fromHtml(strongLabel));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onNavigateUp() {
		// Return to the main activity in a fresh task
		Intent intentMain = new Intent(this, MainActivity.class);
		// CLEAR_TASK only works together with NEW_TASK; together they discard the existing task so
		// MainActivity is created fresh.
		intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentMain);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar Up button goes to the declared parent in the same task, unlike a row
			// tap, which restarts the task.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class StrongVersLoader extends AsyncTask<Void, Void, Void> {
		private final int currentPosition;
		private final int visibleItemCount;
		private final String strong;

		public StrongVersLoader(String strong, int currentPosition, int visibleItemCount) {
			this.strong = strong;
			this.currentPosition = currentPosition;
			this.visibleItemCount = visibleItemCount;
		}

		@Override
		protected void onPostExecute(Void result) {
			linlaProgressBar.setVisibility(View.GONE);
			if (strongVerses.size() != 0) {
				vadapter.addAll(strongVerses);
				vadapter.notifyDataSetChanged();
				// Only a non-empty page advances offset and clears loading; an empty page leaves
				// loading set, so no further pages are requested.
				offset += limit;
				loading = false;
			}
		}

		@Override
		protected Void doInBackground(Void... s) {
			Bible bible = PreferenceManager.getSelectedBible(StrongVersesActivity.this);
			// limit and offset are read when the task runs and are updated only later in
			// onPostExecute.
			strongVerses = bible.getStrongVerses(strong, limit, offset); 

			return null;
		}

		@Override
		protected void onPreExecute() {
			// execute() runs onPreExecute synchronously on the UI thread, so the flag is set
			// before the next onScroll callback can check it.
			loading = true;
		}
	}
}

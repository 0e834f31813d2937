/*
 * Shows the books of the selected Bible as a grid and, when one is tapped, stores it as the
 * current book and switches to chapter selection. The view and its click listener are built once
 * and cached in rootView, while AsyncBookLoader builds the adapter off the UI thread and attaches
 * it when done. Grid positions and the stored book index stay in step because both places use the
 * same New Testament check on the selected Bible.
 */
package com.albelia.biblecloze;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.albelia.biblecloze.adapter.BookAdapter;
import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.model.Books;
import com.albelia.biblecloze.util.PreferenceManager;

public class BookFragment extends Fragment {

	private View rootView;
	private GridView gridView;

	private BookAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("OnCreate", "BookmarkFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls reuse the cached view, so the grid, its listener and its adapter are not
		// rebuilt or reloaded.
		if (rootView == null) {
			Log.i("OnCreateView", "BookmarkFragment: populateRootView");
			rootView = inflater.inflate(R.layout.fragment_book, container,
					false);
			gridView = (GridView) rootView.findViewById(R.id.chapterGridview);

			// on selecting a grid item
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ListView drawerList = (ListView) getActivity()
							.findViewById(R.id.list_slidermenu);
					// set the row checked
					drawerList.setItemChecked(2, true);
					drawerList.setSelection(2);

					int bookIndex;
					Bible bible = PreferenceManager.getSelectedBible(getActivity());
					// The offset must match the list the loader chose: with a New Testament Bible
					// grid position 0 becomes book 40, otherwise position 0 becomes book 1, and a
					// missing Bible counts as not New Testament, as in the loader.
					if (bible != null && bible.isNT()) {
						bookIndex = position + 40;
					} else {
						bookIndex = position + 1;
					}
					// The book index is stored first, so the chapter index reset and the render
					// flags below refer to the newly chosen book.
					PreferenceManager.setBookIndex(getActivity(), bookIndex);
					// reset chapter index when moving to different book
					PreferenceManager.setChapterIndex(getActivity(), 1);

					PreferenceManager.renderCloze(getActivity(), true);
					PreferenceManager.renderHome(getActivity(), true);
					PreferenceManager.renderBook(getActivity(), true);

					((MainActivity) getActivity())
							.displayView(MenuEntry.SELECT_CHAPTER);
				}
			});

			new AsyncBookLoader().execute();

		}

		return rootView;
	}	
	
	public class AsyncBookLoader extends AsyncTask<Void, Void, Void> {

	    protected void onPreExecute (){

	    }

		@Override
		protected Void doInBackground(Void... params) {
			Bible bible = PreferenceManager.getSelectedBible(getActivity());
			boolean isNT = (bible == null) ? false : bible.isNT();
			// The adapter is only created here; onPostExecute attaches it on the UI thread, since
			// gridView must not be touched from the background thread.
			adapter = new BookAdapter(BookFragment.this, Books.getBooks(isNT));
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			gridView.setAdapter(adapter);
		}
	}	
	

}

/*
 * Shows a grid of chapters for the current book and, on a tap, stores the chosen chapter, resets
 * the verse position and opens the reading screen. Unlike the book grid, the view and its adapter
 * are created anew on every onCreateView.
 */
package com.albelia.biblecloze;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.albelia.biblecloze.adapter.ChapterAdapter;
import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.model.Books;
import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.util.PreferenceManager;

/**
 * This fragment lists the chapter grid to a certain book
 */
public class ChapterFragment extends Fragment {

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_chapter, container,
				false);
		GridView gridView = (GridView) rootView
				.findViewById(R.id.bookmarkGridview);
		Bible bible = PreferenceManager.getSelectedBible(getActivity());
		// Without a selected Bible the book data is taken in English.
		Language language = (bible != null) ? bible.getLanguage() : Language.ENGLISH;
		gridView.setAdapter(new ChapterAdapter(this, Books.getBooks(language)));

		// on selecting a grid item
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ListView drawerList = (ListView) getActivity()
						.findViewById(R.id.list_slidermenu);
				// set the row checked
				drawerList.setItemChecked(0, true);
				drawerList.setSelection(0);

				// grid position starts with 0
				PreferenceManager.setChapterIndex(getActivity(), position + 1);

		        PreferenceManager.renderCloze(getActivity(), true);
		        PreferenceManager.renderChapter(getActivity(), true);
		        PreferenceManager.renderHome(getActivity(), true);

		        // Verse position is reset to 0 for the new chapter, after the chapter index and
		        // the cloze, chapter and home render flags are set, and before displayView
		        // switches to reading text.
		        PreferenceManager.setVersePosition(getActivity(), 0);
				((MainActivity) getActivity()).displayView(MenuEntry.READ_TEXT);
			}
		});

		return rootView;
	}
}

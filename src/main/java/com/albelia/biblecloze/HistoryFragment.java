/*
 * Shows the reading history from DataAccess in a list. Tapping an entry stores its book and
 * chapter as the current position, flags the home and cloze screens for re-rendering, and switches
 * the main activity to the reading view.
 */
package com.albelia.biblecloze;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albelia.biblecloze.adapter.HistoryAdapter;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.HistoryEntry;
import com.albelia.biblecloze.util.PreferenceManager;

import java.util.List;

public class HistoryFragment extends Fragment {

    private View rootView;
    private HistoryAdapter historyAdapter;

    public HistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);

        // With no history (null), the inflated layout is returned without an adapter or click
        // handler.
        final List<HistoryEntry> hes = DataAccess.getInstance().getHistoryEntries();

        if (hes == null) {
            return rootView;
        }

        final Context ctx = getActivity();
        historyAdapter = new HistoryAdapter(ctx, R.layout.history_item, hes);
        ListView listView = (ListView) rootView.findViewById(R.id.translationListView);
        listView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Positions map straight into hes, the same list the adapter shows.
                HistoryEntry he = hes.get(position);

                // Book and chapter are saved before the view switch, so the reading screen opens
                // at this entry. The cast requires the host to be MainActivity.
                PreferenceManager.setBookIndex(getActivity(), he.getBook());
                PreferenceManager.setChapterIndex(getActivity(), he.getChapter());
                PreferenceManager.renderHome(getActivity(), true);
                PreferenceManager.renderCloze(getActivity(), true);

                ((MainActivity) getActivity()).displayView(MenuEntry.READ_TEXT);
            }
        });
        return rootView;
    }
}

/*
 * ArrayAdapter that shows each HistoryEntry as a day-and-date line and a book-name-plus-chapter
 * line, inflating a new LinearLayout from the constructor's resource for every row.
 */
package com.albelia.biblecloze.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelia.biblecloze.R;
import com.albelia.biblecloze.model.Books;
import com.albelia.biblecloze.model.HistoryEntry;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter {
	
	private LayoutInflater inflater;
	private int resource;
	@SuppressWarnings("unused")
	private Context context;

	public HistoryAdapter(Context ctx, int resourceId, List objects) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		context = ctx;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

    	// The resource's root view must be a LinearLayout for this cast.
    	LinearLayout view = (LinearLayout) inflater.inflate(resource, null);
	
    	HistoryEntry he = (HistoryEntry) getItem(position);
        TextView date = (TextView) view.findViewById(R.id.date);
        date.setText(he.getDay() + " " + he.getDate());
        TextView verse = (TextView) view.findViewById(R.id.verse);
        // Entry book numbers are 1-based, as in BookmarkAdapter, so book 1 reads index 0.
        String sverse =  Books.getBooks(false).get(he.getBook() - 1).getName();
		// Only book and chapter are shown, e.g. "<book name> 5".
		verse.setText(sverse + " " + he.getChapter());

        return view;
	}
}

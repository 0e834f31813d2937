/*
 * Fills a list with StrongVers rows from the layout passed to the constructor, writing Id and
 * Content into the two TextViews that layout must contain.
 */
package com.albelia.biblecloze.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albelia.biblecloze.R;
import com.albelia.biblecloze.model.StrongVers;

import java.util.List;

/**
 * One row per StrongVers: its Id ("<book code> <chapter>,<verse>") over its Content.
 */
public class StrongVersesAdapter extends ArrayAdapter<StrongVers> {

	private LayoutInflater inflater;
	private int resource;

	public StrongVersesAdapter(Context ctx, int resourceId, List<StrongVers> objects) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new one is inflated without a parent, so the list
		// attaches it itself.
		View view = (convertView == null) ? inflater.inflate(resource, null) : convertView;

		StrongVers sv = getItem(position);
		// Both TextViews are looked up on every call; a layout lacking either id would make the
		// setText call below throw a NullPointerException.
		TextView id = (TextView) view.findViewById(R.id.strong_vers_id);
		id.setText(sv.Id);
		TextView content = (TextView) view.findViewById(R.id.strong_vers_content);
		content.setText(sv.Content);

		return view;
	}
}

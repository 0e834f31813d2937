/*
 * Grid adapter that numbers the chapters of the stored book from 1. It marks the stored chapter in
 * black with white text and every other cell in white with black text. Book and chapter indices
 * are read once in the constructor, and the cell count is that book's chapter total. Each
 * ViewHolder keeps its cell's background drawable so every bind can recolour it.
 */
package com.albelia.biblecloze.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albelia.biblecloze.ChapterFragment;
import com.albelia.biblecloze.R;
import com.albelia.biblecloze.model.Book;
import com.albelia.biblecloze.util.PreferenceManager;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {

	private List<Book> books;
	private Context context;
	private int book;
	private int chapter;

	static class ViewHolder {
		public TextView text;
		public GradientDrawable bgShape;
	}

	public ChapterAdapter(ChapterFragment chapterFragment, List<Book> books) {
		context = chapterFragment.getActivity();
		this.books = books;
		this.book = PreferenceManager.getBookIndex(context);
		this.chapter = PreferenceManager.getChapterIndex(context);
	}

	public int getCount() {
		// Requires a stored book index of at least 1; index 1 reads element 0.
		return books.get(book - 1).getNumChapters();
	}

	public Object getItem(int pos) {
		return books.get(pos);
	}

	public long getItemId(int pos) {
		return 0;
	}
	
	//create a new CellView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.grid_view_item, null);
			convertView.setBackgroundResource(R.drawable.rounded_corner);
			// Held in the ViewHolder so each bind recolours the same drawable; both branches below
			// set a colour, so a recycled cell never keeps a stale one.
			GradientDrawable bgShape = (GradientDrawable)convertView.getBackground();
			TextView textView = (TextView) convertView
					.findViewById(R.id.grid_item_label);
			viewHolder = new ViewHolder();
			viewHolder.text = textView;
			viewHolder.bgShape = bgShape;
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();

		// Positions are 0-based, while chapter labels start at 1.
		viewHolder.text.setText(String.valueOf(position+1));
		// A stored chapter of 1 matches position 0.
		if (this.chapter - 1 == position) {
			viewHolder.bgShape.setColor(Color.BLACK);
			viewHolder.text.setTextColor(Color.WHITE);
		}
		else {
			viewHolder.text.setTextColor(Color.BLACK);
			viewHolder.bgShape.setColor(Color.WHITE);
		}
		
		return convertView;
	}
}

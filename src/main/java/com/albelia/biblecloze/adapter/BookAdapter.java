/*
 * Grid adapter that shows one cell per book code, coloured by the book's BookType, with the stored
 * book highlighted in black with white text. Cells are recycled through a ViewHolder holding the
 * label. The selected bible decides whether positions are shifted into the New Testament range
 * before they are compared with the stored book index. That index is read once in the constructor.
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

import com.albelia.biblecloze.BookFragment;
import com.albelia.biblecloze.R;
import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.model.Book;
import com.albelia.biblecloze.model.BookType;
import com.albelia.biblecloze.util.PreferenceManager;

import java.util.List;

public class BookAdapter extends BaseAdapter {

	private List<Book> books;
	private Context context;
	/**
	 * A 1-based book index read once at construction; a later preference change needs a new
	 * adapter to show up.
	 */
	private int book;

	static class ViewHolder {
		public TextView text;
	}

	public BookAdapter(BookFragment bookFragment, List<Book> books) {
		context = bookFragment.getActivity();
		this.books = books;
		this.book = PreferenceManager.getBookIndex(context);
	}

	public int getCount() {
		return books.size();
	}

	public Object getItem(int pos) {
		return books.get(pos);
	}

	public long getItemId(int pos) {
		// All items share id 0, so callers must go by position.
		return 0;
	}
	
	//create a new CellView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.grid_view_item, null);
			// The background is set once per new cell; it is cast to GradientDrawable below, so
			// this resource must produce one.
			convertView.setBackgroundResource(R.drawable.rounded_corner);
			TextView textView = (TextView) convertView
					.findViewById(R.id.grid_item_label);
			viewHolder = new ViewHolder();
			viewHolder.text = textView;
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();

		// Bible mode ot/nt book index
		Bible bible = PreferenceManager.getSelectedBible(context);
		// With no selected bible, positions are treated as Old Testament indices.
		boolean isNt = bible == null ? false : bible.isNT();
		// In NT mode the grid starts at the 40th book, so position 0 becomes absolute index 39; a
		// stored book of 40 then gives 40 - 1 = 39 and highlights the first cell.
		int bi = isNt ? 39 + position : position;
			
		Book book = books.get(position);
		// A recycled cell keeps its last colour if the book type matches none of the branches
		// below. Mutated, so that each cell keeps a colour of its own.
		GradientDrawable bgShape = (GradientDrawable)convertView.getBackground().mutate();

		if (book.getBookType() == BookType.MOSE5)
			bgShape.setColor(Color.parseColor("#C8E6C9"));
		else if (book.getBookType() == BookType.HISTORY)
			bgShape.setColor(Color.parseColor("#7CB342"));
		else if (book.getBookType() == BookType.POETS)
			bgShape.setColor(Color.parseColor("#A5D6A7"));
		else if (book.getBookType() == BookType.PROPHETS)
			bgShape.setColor(Color.parseColor("#8BC34A"));
		else if (book.getBookType() == BookType.SMALL_PROPHETS)
			bgShape.setColor(Color.parseColor("#81C784"));
		else if (book.getBookType() == BookType.GOSPEL)
			bgShape.setColor(Color.parseColor("#9CCC65"));
		else if (book.getBookType() == BookType.PAUL)
			bgShape.setColor(Color.parseColor("#66BB6A"));
		else if (book.getBookType() == BookType.KATHOLIC)
			bgShape.setColor(Color.parseColor("#AED581"));
		else if (book.getBookType() == BookType.REVELATION)
			bgShape.setColor(Color.parseColor("#4CAF50"));
		
		// The highlight overrides the type colour set above; the stored index is 1-based while bi
		// is 0-based.
		if (this.book - 1 == bi) {
			viewHolder.text.setTextColor(Color.WHITE);
			bgShape.setColor(Color.BLACK);
		}
		else
			viewHolder.text.setTextColor(Color.BLACK);
		viewHolder.text.setText(book.getCode());
		
		return convertView;
	}
}

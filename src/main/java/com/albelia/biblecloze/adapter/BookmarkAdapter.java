/*
 * Expandable-list adapter with bookmark folders as groups and their bookmarks as children. Group
 * and child ids come from each item's rowid, yet hasStableIds reports false. Group rows show the
 * folder name. Child rows show the book name, chapter and verse plus the bookmark's short text.
 * Book names come from Books.getBooks(false), indexed by the bookmark's 1-based book number.
 */
package com.albelia.biblecloze.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.albelia.biblecloze.R;
import com.albelia.biblecloze.model.Bookmark;
import com.albelia.biblecloze.model.BookmarkFolder;
import com.albelia.biblecloze.model.Books;
import com.albelia.biblecloze.util.Log;

import java.util.List;

public class BookmarkAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<BookmarkFolder> bookmarkFolders;

    public BookmarkAdapter(Context ctx, List<BookmarkFolder> bookmarkFolders) {
        context = ctx;
        this.bookmarkFolders = bookmarkFolders;
    }

    @Override
    public int getGroupCount() {
        Log.d("bookmark", "getGroupCount() " + bookmarkFolders.size());
        return bookmarkFolders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts are read live from the folder list, so changes appear once the list is notified.
        return bookmarkFolders.get(groupPosition).getBookmarks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bookmarkFolders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return bookmarkFolders.get(groupPosition).getBookmarks().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
    	Log.d("bookmark", "getGroupId(" + groupPosition + ")");
    	// The group id is the folder's rowid.
    	return bookmarkFolders.get(groupPosition).getRowid();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return bookmarkFolders.get(groupPosition).getBookmarks().get(childPosition).getRowid();
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list that ids may change between data updates.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // WIRD IN GETVIEW() AUFGERUFEN!!

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused as is; only the name text is reset below.
            convertView = inflater.inflate(R.layout.listview_parent_bookmark, null);
        }

        BookmarkFolder bmf = bookmarkFolders.get(groupPosition);
        TextView tvname = (TextView) convertView.findViewById(R.id.bookmark_folder_name);
        tvname.setText(bmf.getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // WIRD IN GETVIEW() AUFGERUFEN!!

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_bookmark, null);
        }

        BookmarkFolder bmf = bookmarkFolders.get(groupPosition);
        TextView tvname = (TextView) convertView.findViewById(R.id.bookmark_name);
        Bookmark bm = bmf.getBookmarks().get(childPosition);
        // Bookmark book numbers are 1-based, so book 1 maps to index 0; the false argument selects
        // the same list that HistoryAdapter uses.
        String sverse =  Books.getBooks(false).get(bm.getBook() - 1).getName();
        // Yields text such as "<book name> 3, 16".
        tvname.setText(sverse + " " + bm.getChapter() + ", " + bm.getVerse());

        TextView tvshort = (TextView) convertView.findViewById(R.id.bookmark_short_text);
        tvshort.setText(bm.getShortText());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's listeners.
        return true;
    }
}

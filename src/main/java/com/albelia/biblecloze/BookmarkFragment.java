/*
 * Lists bookmark folders and their bookmarks in an expandable list, opens a bookmark's verse on a
 * plain tap, and offers delete, share and copy through a contextual action bar started by a long
 * press. The last touched row is kept in groupPosition and childPosition, with NO_CHILD marking a
 * folder, and the click handlers, the action mode callback, delete and getSelectedText all read
 * that shared selection. A long press must set the selection before the action mode starts,
 * because creating the mode builds the share text from it. While the mode is active, taps only
 * move the selection and refresh the share text and menu instead of navigating.
 */
package com.albelia.biblecloze;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.albelia.biblecloze.adapter.BookmarkAdapter;
import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.Bookmark;
import com.albelia.biblecloze.model.BookmarkFolder;
import com.albelia.biblecloze.model.Books;
import com.albelia.biblecloze.util.MonetisationManager;
import com.albelia.biblecloze.util.PreferenceManager;


/**
 * This fragment lists the bookmarks and bookmark folders defined in the database
 *
 */
public class BookmarkFragment extends Fragment {

	private View rootView;
	private BookmarkAdapter bmadapter;
    private Intent actionSendIntent;
	private ShareActionProvider mShareActionProvider;

	private ExpandableListView listView;
	/**
	 * Value of childPosition meaning a whole folder, not a single bookmark, is selected.
	 */
	private static int NO_CHILD = -1;
	private int groupPosition, childPosition;
	
	private MenuItem menuItemCenter;

	private ActionMode mActionMode;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bookmark, container,
				false);
		// set text, if no bookmarks defined
		LinearLayout linearRoot = (LinearLayout) rootView.findViewById(R.id.mainLayout);
		// Only when there are no folders at all is a button added to the main layout, and tapping
		// it switches to the reading screen.
		if (DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().size() == 0) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Button button = new Button(getActivity());
			button.setText(R.string.no_bookmarks);
			button.setLayoutParams(rlp);
			button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).displayView(MenuEntry.READ_TEXT);
                }
            });
			linearRoot.addView(button);
		}

		// initialize bookmark list with existing data
		bmadapter = new BookmarkAdapter(getActivity(), DataAccess.getInstance().getBookmarkDb().getBookmarkFolders());

		listView = (ExpandableListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(bmadapter);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				boolean isActionModeStarted = true;
				
				// using flat position to set items checked
				int flatPosition = parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
				setGroupPosition(groupPosition);
				setChildPosition(NO_CHILD);
				
				// While the mode is active, returning true consumes the tap so the folder does not
				// expand or collapse; outside the mode the row is unchecked and false lets the
				// list expand or collapse it as usual.
				if (mActionMode != null) {
					setMenuItemsVisibility();
					parent.setItemChecked(flatPosition, true);
		        	// actionSendIntent exists here because mActionMode is only non-null after
		        	// startActionMode has run onCreateActionMode, which creates it.
		        	actionSendIntent.putExtra(Intent.EXTRA_TEXT, getSelectedText());

				}
				else {
					parent.setItemChecked(flatPosition, false);
					isActionModeStarted = false;
				}
				
				return isActionModeStarted;
			}
		});
		listView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

		// on selecting a child bookmark
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
                boolean isActionModeStarted = true;
                // using flat position to set items checked
                int flatPosition = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                setGroupPosition(groupPosition);
                setChildPosition(childPosition);

                if (mActionMode != null) {
                    setMenuItemsVisibility();
                    parent.setItemChecked(flatPosition, true);
                    actionSendIntent.putExtra(Intent.EXTRA_TEXT, getSelectedText());
                }
                else {
                    parent.setItemChecked(flatPosition, false);
                    isActionModeStarted = false;

                    // The tapped group and child positions index straight into the folder list and
                    // its bookmark list, which assumes the adapter shows them in the order
                    // getBookmarkFolders returns.
                    Bookmark bm = DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().get(groupPosition).getBookmarks().get(childPosition);
                    // bookmarks store real indexes ==> set indexes now
                    PreferenceManager.setBookIndex(getActivity(), bm.getBook());
                    PreferenceManager.setChapterIndex(getActivity(), bm.getChapter());

                    // Book, chapter and verse are all stored, together with the home and cloze
                    // render flags, before displayView switches to the reading screen.
                    PreferenceManager.renderHome(getActivity(), true);
                    PreferenceManager.renderCloze(getActivity(), true);
                    PreferenceManager.setVersePosition(getActivity(), bm.getVerse());

                    ((MainActivity) getActivity()).displayView(MenuEntry.READ_TEXT);
                }

                return isActionModeStarted;
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
					long id) {
				boolean isActionModeStarted = true;
				((ExpandableListView) parent).setItemChecked(index, true);
				
				// The long-pressed index is a flat list position, so it is unpacked into a group
				// and, for a child row, a child position; with the first folder expanded, flat
				// index 2 gives group 0, child 1, while a press on a folder header gives child
				// NO_CHILD.
				long expPos = listView.getExpandableListPosition(index);
				int type = ExpandableListView.getPackedPositionType(expPos);
				int group = ExpandableListView.getPackedPositionGroup(expPos);
				
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					int child = ExpandableListView.getPackedPositionChild(expPos);
					setGroupPosition(group);
					setChildPosition(child);
				}
				else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {					
					setGroupPosition(group);
					setChildPosition(NO_CHILD);
				}
				
				// Start the CAB using the ActionMode.Callback defined above
				if (mActionMode != null) {
					// With a mode already running the press is not consumed and no second mode
					// starts; the selection above still changes, but only a tap refreshes the
					// share text and menu.
					isActionModeStarted = false;
				} else {
					// startActionMode calls onCreateActionMode, which reads the selection set just
					// above.
					mActionMode = getActivity().startActionMode(mActionModeCallback);
				}
				
				return isActionModeStarted;
			}
		});
		
		bmadapter.notifyDataSetChanged();
		MonetisationManager.drawAds(rootView, false);

		return rootView;
	}

	public void onStop() {
		super.onStop();
		// Finishing the mode runs onDestroyActionMode, which clears the checked rows and resets
		// mActionMode.
		if (mActionMode != null) {
			mActionMode.finish();
		}
	}
	
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		
		// Called when the action mode is created; startActionMode() was called
	    @Override
	    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	        // Inflate a menu resource providing context menu items
	        MenuInflater inflater = mode.getMenuInflater();
	        inflater.inflate(R.menu.bookmark_selected, menu);
	        MenuItem item = menu.findItem(R.id.menu_item_share);
	        // The share intent is built once per action mode from the current selection; the click
	        // handlers later replace its EXTRA_TEXT when the selection changes.
	        mShareActionProvider = (ShareActionProvider) item.getActionProvider();
	        // Attach an intent to this ShareActionProvider.  You can update this at any time,
	        // like when the user selects a new piece of data they might like to share.
	        actionSendIntent = new Intent(Intent.ACTION_SEND);
	        actionSendIntent.setType("text/plain");
            actionSendIntent.putExtra(Intent.EXTRA_TEXT, getSelectedText());
	        mShareActionProvider.setShareIntent(actionSendIntent);

	        // Kept in a field so setMenuItemsVisibility can toggle it on every later selection
	        // change.
	        menuItemCenter = menu.findItem(R.id.menu_item_center);
	        setMenuItemsVisibility();

	        return true;
	    }
		
		// Called each time the action mode is shown. Always called after onCreateActionMode, but
	    // may be called multiple times if the mode is invalidated.
	    @Override
	    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	        return false; // Return false if nothing is done
	    }

	    // Called when the user selects a contextual menu item
	    @Override
	    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	        switch (item.getItemId()) {
	            case R.id.menu_delete:
	            	delete();
	            	// The positions of the deleted row are stale, so the bar closes.
	            	mode.finish();
	            	return true;
	            case R.id.menu_item_share:
	            	// Sharing goes through the intent given to the provider in onCreateActionMode;
	            	// this branch only closes the bar.
	            	mode.finish(); // Action picked, so close the CAB
	                return true;
	            case R.id.menu_item_copy:
	            	// Copy leaves the bar open, so the same selection can still be shared or
	            	// deleted afterwards.
	            	ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	            	ClipData clip = ClipData.newPlainText("simple text", getSelectedText());
	            	clipboard.setPrimaryClip(clip);
	            	return true;
	            case R.id.menu_item_center:
	            	return true;
	            default:
	                return false;
	        }
	    }

	    // Called when the user exits the action mode
	    @Override
	    public void onDestroyActionMode(ActionMode mode) {
	    	// Clearing choices and notifying the adapter removes the checked highlight; resetting
	    	// mActionMode lets the next long press start a new mode and returns taps to
	    	// navigation.
	    	listView.clearChoices();
	    	bmadapter.notifyDataSetChanged();
	        mActionMode = null;
	    }
	};

	/**
	 * Called whenever the selection changes while the mode is active; invalidateOptionsMenu asks
	 * the activity to rebuild its menu after the visibility change.
	 */
	private void setMenuItemsVisibility() {
		// if group item is selected all child items must be visible
		if (childPosition == NO_CHILD) {
			menuItemCenter.setVisible(true);
		}
		else {
			menuItemCenter.setVisible(false);
		}

		getActivity().invalidateOptionsMenu();
	}

	private void delete() {
		// The folder is looked up when delete is called and held in a final variable, so the
		// confirmation dialog deletes the folder selected when it opened even if groupPosition
		// changes before OK is pressed.
		final BookmarkFolder bmf = DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().get(groupPosition);
		
		// delete a single bookmark
		if (childPosition != NO_CHILD) {
			// A single bookmark is deleted immediately without confirmation; only folders ask
			// first.
			Bookmark bm = bmf.getBookmarks().get(childPosition);
	    	int lines = DataAccess.getInstance().getBookmarkDb().deleteBookmark(bmf, bm);
	        showDeletionResults(lines);
		}
		// delete bookmark folder
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.title_really_delete_bookmark_folder);
			builder.setMessage(R.string.message_really_delete_bookmark_folder);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	// The folder is deleted only on OK; Cancel just dismisses the dialog and
			    	// leaves the data unchanged.
			    	int lines = DataAccess.getInstance().getBookmarkDb().deleteBookmarkFolder(bmf);
			        showDeletionResults(lines);
			    }
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			        dialog.cancel();
			    }
			});
			builder.show();
			
		}		
	}
	
	private void showDeletionResults(int lines) {
    	// lines is the count returned by the delete call: zero is reported as an error, any other
    	// count as success, and the list is refreshed in both cases.
    	if (lines == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_deleting_bookmark), Toast.LENGTH_LONG).show();
    	}
    	else {
    		Toast.makeText(getActivity(), getResources().getString(R.string.successfully_deleted_bookmark), Toast.LENGTH_LONG).show();
    	}
    	bmadapter.notifyDataSetChanged();
	}

	/**
	 * Computes the share text. Text is either folder name and all folder bookmarks or
	 * just a selected bookmark
	 * @return text which is shared
	 */
	private String getSelectedText() {
		// For a bookmark in book 1, chapter 3, verse 16 the text is that book's name, then " 3,
		// 16", a newline and the verse text; for a folder it is the folder name followed by each
		// bookmark's text on a new line, or just the name for an empty folder.
		String text = "";

        Bible bible = PreferenceManager.getSelectedBible(getActivity());
		BookmarkFolder bmf = DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().get(groupPosition);

		// something of the bookmark folder is selected
		if (childPosition != NO_CHILD) {
			final Bookmark bm = bmf.getBookmarks().get(childPosition);
            text += getBookmarkText(bm, bible);
		}
		// bookmark folder is selected
		else {
			text += bmf.getName();
            for (Bookmark bm : bmf.getBookmarks()) {
                text += "\n" + getBookmarkText(bm, bible);
            }
		}
		
		return text;
	}

    private String getBookmarkText(Bookmark bm, Bible bible) {
        String text = "";
        // Bookmark book numbers start at 1 and index the full book list from getBooks(false), so
        // book 40 reads element 39 whatever testament the current Bible covers.
        text += Books.getBooks(false).get(bm.getBook()-1).getName();
        text += " " + bm.getChapter() + ", "+ bm.getVerse() + "\n";

        text += bible.getTextFromVers(bm.getBook(), bm.getChapter(), bm.getVerse());
        return text;
    }

	/**
	 * Used by the list listeners to record the selection that the action bar items, share text and
	 * deletion act on.
	 */
	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}
	
	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
}

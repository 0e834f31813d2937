/*
 * Shows the current chapter of the selected Bible as a list of verse rows, and lets the user
 * change chapter, switch Bible version, and select verses to share, copy or bookmark. Book,
 * chapter, version and verse position are kept in PreferenceManager: menu actions write them, set
 * render flags and then either ask MainActivity to redisplay or start an AsyncVersReader. The
 * reader loads verses and optional word rankings off the UI thread, then builds the list adapter
 * and restores the scroll position. The static readingPosition follows scrolling and is saved in
 * onStop. The bookmark dialogs act on the verses gathered in the contextual action mode.
 */
package com.albelia.biblecloze;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.Spinner;
import android.widget.Toast;

import com.albelia.biblecloze.data.Bible;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.model.Book;
import com.albelia.biblecloze.model.Bookmark;
import com.albelia.biblecloze.model.BookmarkFolder;
import com.albelia.biblecloze.model.Books;
import com.albelia.biblecloze.model.Constants;
import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.model.Text;
import com.albelia.biblecloze.model.Vers;
import com.albelia.biblecloze.model.Word;
import com.albelia.biblecloze.util.Log;
import com.albelia.biblecloze.util.MonetisationManager;
import com.albelia.biblecloze.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {
    /**
     * Written by AsyncVersReader on its background thread and read in onPostExecute; null when the
     * centrality preference is off.
     */
    private Map<String, Integer> vertexRankings;
	/**
	 * Rendered rows in the same order as verses, so list row i always shows verses.get(i).
	 */
	private List<Spanned> strVerses;
	private List<Vers> verses, selectedVerses;
	private View rootView;
	private ListView mainListView;
	private ArrayAdapter<Spanned> listAdapter;
	private AsyncVersReader avr;
	private ShareActionProvider mShareActionProvider;
	private Intent actionSendIntent;
	private ActionMode mActionMode;
	private Spinner bibleSpinner;
	/**
	 * Index into DataAccess's Bible list, matching the spinner position; used to ignore spinner
	 * callbacks for the version already shown.
	 */
	private int bibleVersion;

	// Which line in the reading position
	public static int readingPosition;

	public HomeFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setHasOptionsMenu(true);
	    }
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Stays false when no Bible is selected, so every menu item falls through unhandled in
		// that case.
		boolean handled = false;
		Bible b = PreferenceManager.getSelectedBible(getActivity());
		if (b != null) {
			Language l = b.getLanguage();
			final int chapter = PreferenceManager.getChapterIndex(getActivity());
			final int book = PreferenceManager.getBookIndex(getActivity());

			switch (item.getItemId()) {
			case R.id.position:
				((MainActivity) getActivity()).displayView(MenuEntry.SELECT_BOOK);
				handled = super.onOptionsItemSelected(item);
				break;
			case R.id.action_next_chapter:
				// Book indices are 1-based, hence book - 1. On the last chapter nothing moves, but
				// the item still counts as handled.
				if (Books.getBooks(l).get(book - 1).getNumChapters() != chapter) {
					// Reset to top
					readingPosition = 0;
					// Clearing the saved verse position keeps the next load from jumping to a
					// verse of the old chapter.
					PreferenceManager.setVersePosition(getActivity(), 0);
					avr = null;
					
					// The chapter is stored before the render flags and the redisplay, so the
					// redisplayed screen reads the new chapter.
					PreferenceManager.setChapterIndex(getActivity(), chapter + 1);
					PreferenceManager.renderHome(getActivity(), true);
					PreferenceManager.renderCloze(getActivity(), true);
					((MainActivity) getActivity()).displayView(MenuEntry.READ_TEXT);
				}
				handled = true;
				break;
			case R.id.action_previous_chapter:
				// Chapters start at 1, so chapter 1 has no previous chapter and the click is
				// swallowed.
				if (chapter != 1) {
					// Reset to top
					readingPosition = 0;
					PreferenceManager.setVersePosition(getActivity(), 0);
					avr = null;
					
					PreferenceManager.setChapterIndex(getActivity(), chapter - 1);
					PreferenceManager.renderHome(getActivity(), true);
					PreferenceManager.renderCloze(getActivity(), true);
					((MainActivity) getActivity()).displayView(MenuEntry.READ_TEXT);
				}
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
			}
		}
		return handled;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.custom, menu);

		MenuItem mi = menu.findItem(R.id.position);
		final int chapter = PreferenceManager.getChapterIndex(getActivity());
		Book b = PreferenceManager.getSelectedBook(getActivity());
		// The title is the book code, a space and the chapter number, e.g. the code followed by "
		// 3" for chapter 3.
		if (b != null) mi.setTitle(b.getCode() + " " + chapter);
		
		// Add bible spinner
		final int book = PreferenceManager.getBookIndex(getActivity());
		
		bibleSpinner = (Spinner) menu.findItem(R.id.bible).getActionView();

	  	ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        bibleSpinner.setLayoutParams(params);        
        ArrayAdapter<Bible> adapter = new ArrayAdapter<Bible>(getActivity(), android.R.layout.simple_spinner_item, DataAccess.getInstance().getBibles()) {
        	@Override
        	public boolean isEnabled(int i) {
        		// Disables a Bible whose language lists fewer chapters for this book than the
        		// current chapter; e.g. chapter 12 of a book with 10 chapters in that language is
        		// greyed out. The index i must match the order of getBibles() used for the
        		// adapter.
        		Language l = DataAccess.getInstance().getBibles().get(i).getLanguage();
        		return (Books.getBooks(l).get(book - 1).getNumChapters() >= chapter);
        	}
        	
        	@Override
        	public boolean areAllItemsEnabled() {
                // Returning false makes the list ask isEnabled for each row.
                return false;
            }

        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bibleSpinner.setAdapter(adapter);
        
        bibleVersion = PreferenceManager.getBibleVersion(getActivity());
        // The selection is set before the listener is attached; the position != bibleVersion guard
        // also drops any callback for the current version.
        bibleSpinner.setSelection(bibleVersion);
        bibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if (position != bibleVersion) {
					// Version, then render flags, then the remembered index are updated before
					// reloading, so showChapter reads the new version.
					PreferenceManager.setBibleVersion(getActivity(), position);
					PreferenceManager.renderHome(getActivity(), true);
					PreferenceManager.renderBook(getActivity(), true);
					PreferenceManager.renderCloze(getActivity(), true);
					bibleVersion = position;
					showChapter();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {   }
        });
		
		MenuItem menuItem = menu.findItem(R.id.action_previous_chapter);
		menuItem.setEnabled(true);
	}

	private void showChapter() {
		// A Bible that reports isNT cannot show books below index 40, so the book is moved to 40
		// and the user is sent to book selection instead of loading.
		if (PreferenceManager.getSelectedBible(getActivity()).isNT() && PreferenceManager.getBookIndex(getActivity()) < 40) {
			PreferenceManager.setBookIndex(getActivity(), 40);
			((MainActivity) getActivity()).displayView(MenuEntry.SELECT_BOOK);
		} else {
			// A new reader is built each time; it reads book, chapter and the commentary flag in
			// its constructor, at this moment.
			new AsyncVersReader().execute();
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// rootView is kept between onCreateView calls so the list and its listeners are built
		// once; onPostExecute clears it when the fragment was detached, forcing a fresh build.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, container, false);
			
			RelativeLayout linearRoot = (RelativeLayout) rootView.findViewById(R.id.linearRoot);
			
			// With no Bibles installed only the download button is added; the list below is still
			// configured but stays empty.
			if (DataAccess.getInstance().getBibles().size() == 0) {
				// No bibles installed yet: offer a button to the download screen
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				Button button = new Button(getActivity());
				button.setText(R.string.download);
				button.setLayoutParams(params);
				
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((MainActivity) getActivity()).displayView(MenuEntry.MANAGE_DOWNLOADS);
					}
				});
				linearRoot.addView(button);
			} else {
				// The load starts before mainListView is assigned, but onPostExecute runs later on
				// the UI thread, after this method has returned, so the field is set by then.
				showChapter();
			}
			
			mainListView = (ListView) rootView.findViewById(R.id.mainListView);
			mainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {  }
				 
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					//The sum of firstVisibleItem and visibleItemCount should equal the total
					//item count if the list has been scrolled to the bottom                
					Log.d("Scrolling","firstVisibleItem" + firstVisibleItem);
		            	Log.d("Scrolling","visibleItemCount" + visibleItemCount);
		            	// Stored with +2 and restored with -2 in onPostExecute; e.g. first visible
		            	// row 5 gives readingPosition 7, which later selects row 5 again.
		            	readingPosition = firstVisibleItem + 2;
		            	Log.d("Scrolling","reading item " + readingPosition);
				}
			});
			
			// Selected text
			mainListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			mainListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					mActionMode = mode;
					// A fresh list per action mode, so a new selection starts empty.
					selectedVerses = new ArrayList<Vers>();

					// Inflate the menu for the CAB
					MenuInflater inflater = mode.getMenuInflater();
					inflater.inflate(R.menu.vers_selected, menu);

					// Set up the menu item that will get a deferred intent filled in
				    MenuItem item = menu.findItem(R.id.menu_item_share);

				    // Grab the share action provider
				    mShareActionProvider = (ShareActionProvider) item.getActionProvider();

				    actionSendIntent = new Intent(Intent.ACTION_SEND);
				    actionSendIntent.setType("text/plain");
				    // This initial text is replaced on the first check change, before anything can
				    // be shared.
				    actionSendIntent.putExtra(Intent.EXTRA_TEXT, "Extra Text");
				    mShareActionProvider.setShareIntent(actionSendIntent);
				    return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					// Here you can perform updates to the CAB due to
					// an invalidate() request
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					// Respond to clicks on the actions in the CAB
					switch (item.getItemId()) {
					case R.id.menu_item_share:
						// Sharing itself goes through the share provider's intent; this branch
						// only closes the contextual bar.
						mode.finish(); // Action picked, so close the CAB
						break;
					case R.id.menu_item_copy:
						ClipboardManager clipboard =
                                (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						// Copying leaves the contextual bar open, unlike share and bookmark.
						ClipData clip = ClipData.newPlainText("simple text", getSelectedText());
						clipboard.setPrimaryClip(clip);
						break;
					case R.id.menu_add_bookmark:
						// The dialog works on selectedVerses; the action mode is finished once the
						// bookmark is created or folder creation fails.
						showBookmarkFolderListDialog();
						break;
					default:
						return false;
					}
					return true;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Here you can make any necessary updates to the activity when
					// the CAB is removed. By default, selected items are
					// deselected/unchecked.
				}

				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {
					// Get string
					if (checked) {
						// Row position maps straight to verses because rows were built from that
						// list in order.
						selectedVerses.add(verses.get(position));
					} else {
						selectedVerses.remove(verses.get(position));
					}
					// The share intent is refreshed after every toggle, so it always carries the
					// current selection with its header line.
					actionSendIntent.putExtra(Intent.EXTRA_TEXT,getSelectedText());
				}
			});
		}
		
		MonetisationManager.drawAds(rootView, true);
		return rootView;
	}

	private void showCreateBookmarkFolderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_create_bookmark_in_new_folder);

		// Set up the input
		final EditText input = new EditText(getActivity());
		input.setHint(R.string.create_bookmark_folder_hint);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			@Override
		    public void onClick(DialogInterface dialog, int which) {
		       // The name is used as typed; a null result from insertBookmarkFolder signals
		       // failure.
		       String name = input.getText().toString();
		       BookmarkFolder bmf = DataAccess.getInstance().getBookmarkDb().insertBookmarkFolder(name);
			   if (bmf == null) {
				   Toast.makeText(getActivity(), getResources().getString(R.string.error_creating_bookmark),Toast.LENGTH_LONG).show();
				   // On failure the contextual bar is closed here; on success createBookmark
				   // closes it.
				   mActionMode.finish();
			   } else {
				   createBookmark(bmf);
			   }
		    }
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		    }
		});

		builder.show();
	}

	private void createBookmark(BookmarkFolder bmf) {
		// Sorting by verse number makes the lowest selected verse the bookmarked one; selecting
		// verses 7 then 3 bookmarks verse 3. get(0) needs at least one selected verse.
		Collections.sort(selectedVerses, new VersComparator());
		Vers vers = selectedVerses.get(0);
		String shortText = "";
		for (Word w : vers.getWords()) {
			String pos = w.getPos();
			// Builds a comma-separated summary from words whose POS tag starts with N, VV, PT or
			// ADJ; e.g. tags NN, ART, VVFIN with texts a, b, c give "a, c".
			if (pos.startsWith("N") || pos.startsWith("VV") || pos.startsWith("PT") || pos.startsWith("ADJ")) {
				if (!shortText.isEmpty()) shortText += ", ";
				shortText += w.getText();
			}
		}
		int book = PreferenceManager.getBookIndex(getActivity());
		int chapter = PreferenceManager.getChapterIndex(getActivity());

		// Only the first selected verse is stored, with the current book and chapter and an empty
		// fourth field.
		Bookmark bm = DataAccess.getInstance().getBookmarkDb().insertBookmark(bmf, book, chapter, vers.getVersNumber(), "", shortText);
		mActionMode.finish();
		
		if (bm == null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.error_creating_bookmark),Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.successfully_created_bookmark),Toast.LENGTH_LONG).show();
		}
	}

	
	private void showBookmarkFolderListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_create_bookmark_in_folder);
		List<String> bookmarkFoldersStr = new ArrayList<String>();
		List<BookmarkFolder> bookmarkFolders = DataAccess.getInstance().getBookmarkDb().getBookmarkFolders();
		
		final ListView bookmarkFolderList = new ListView(getActivity());
		// With no folders the dialog shows a message instead of a list, leaving only the
		// new-folder button.
		if (bookmarkFolders.size() > 0) {
			for(BookmarkFolder bookmarkFolder : bookmarkFolders) {
				bookmarkFoldersStr.add(bookmarkFolder.getName());
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
			        getActivity(),
			        R.layout.simple_row_item, bookmarkFoldersStr);
			bookmarkFolderList.setAdapter(adapter);
			
			builder.setView(bookmarkFolderList);
		} else {
			builder.setMessage(R.string.message_create_bookmark_folder_first);
		}
		
		builder.setPositiveButton(R.string.button_new_bookmark_folder, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   showCreateBookmarkFolderDialog();
				   }
			   })
			   .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
				   }
			   });
		// The item listener is attached after show because it needs the created dialog to dismiss
		// it.
		final AlertDialog alert = builder.create();
		alert.show();
		
		// Create the bookmark in the clicked folder
		bookmarkFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				// Folders are fetched again and indexed by row position, which relies on the same
				// order as the list built above.
				BookmarkFolder bmf = DataAccess.getInstance().getBookmarkDb().getBookmarkFolders().get(pos);
				createBookmark(bmf);
				alert.dismiss();
			}
		});
		
	}
	
	public class VersComparator implements Comparator<Vers> {
		@Override
		public int compare(Vers o1, Vers o2) {
			// Orders verses by ascending verse number.
			return o1.getVersNumber() - o2.getVersNumber();
		}
    }
	
	
	private String getSelectedText() {
		Bible bible = PreferenceManager.getSelectedBible(getActivity());
		Language language = bible.getLanguage();
		int book = PreferenceManager.getBookIndex(getActivity());
		int chapter = PreferenceManager.getChapterIndex(getActivity());

		// Produces a header "description; book chapter" followed by one "number content" line per
		// verse.
		String bookStr = Books.getBooks(language).get(book - 1).getName();

		String text = "";
		text += bible.getDescription() + "; " + bookStr + " " + chapter + "\n";
		// Sorts the shared selectedVerses in place, so selection order is also lost for
		// createBookmark.
		Collections.sort(selectedVerses, new VersComparator());
		for (Vers vers: selectedVerses) {
			text += vers.getVersNumber() + " " + vers.getContent(false, 0) + "\n";
		}
		return text;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Saved as the verse position; the next load with a value above 1 scrolls to value - 2.
		PreferenceManager.setVersePosition(getActivity(), readingPosition);
	}

	private class AsyncVersReader extends AsyncTask<Void, Void, Void> {
		/**
		 * Captured in the constructor on the UI thread, so the background step uses the values
		 * from when the load started.
		 */
		final int chapter, book;
		final boolean showCommentaries;
		// Taken while the fragment is attached; the screen may be left before the task runs.
		private final Context context = getActivity();
		// The rows of this load; the fragment's verses follow them when they are shown.
		private List<Vers> verses;

		public AsyncVersReader() {
			this.chapter = PreferenceManager.getChapterIndex(getActivity());
			this.book = PreferenceManager.getBookIndex(getActivity());
			this.showCommentaries = PreferenceManager.showCommentaries(getActivity());
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Uses the captured context because the fragment may be detached while this runs.
			Bible b = PreferenceManager.getSelectedBible(context);
			verses = b.getVerses(book, chapter);

			// Get vertex rankings
			boolean showCentrality = android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_SHOW_CENTRALITY, false);
			if (showCentrality) {
	            vertexRankings = b.getVertexRankings(book);

	        } else {
	        	vertexRankings = null;
	        }
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Left meanwhile: the view is dropped, so coming back loads the chapter anew.
			if (!isAdded()) { rootView = null; return; }
			// Rows are built from this load's verses, not from the fragment's field, which may
			// still hold the previous chapter.
			Text text = new Text(verses);
			strVerses = new ArrayList<Spanned>();

			TypedValue typedValue = new TypedValue();
            // The comment colour comes from the current theme's color_comment attribute and is
            // passed into each verse's styling.
            getActivity().getTheme().resolveAttribute(R.attr.color_comment, typedValue, true);
            int hexCommentColor = typedValue.data;
            
			// Get highest centrality
			Map.Entry<String, Integer> maxEntry = null;
			// Finds the highest ranking; on ties the first entry seen is kept.
			if (vertexRankings != null) {
				for (Map.Entry<String, Integer> entry : vertexRankings.entrySet()) {
				    if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
				        maxEntry = entry;
				    }
				}
				
			}
			
			// Calculate percentage
			int centralityValue = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(Constants.PREF_SHOW_CENTRALITY_VALUE, 100);
			double percent = centralityValue / 100.0;
			
			Log.d("SHOW_CENTRALITY", "percent: " + percent);
			
			for (Vers v : verses) {
				if (vertexRankings != null) {
					v.setWordRankings(vertexRankings, (int) (maxEntry.getValue() * percent));
				}
				strVerses.add(v.getSpannedText(showCommentaries,hexCommentColor));
			}
			
			listAdapter = new ArrayAdapter<Spanned>(getActivity(), R.layout.simple_row_item, strVerses);
			mainListView.setAdapter(listAdapter);
			// The fragment's verses switch to the new list only after the adapter is set, keeping
			// row positions and the selection mapping in step.
			HomeFragment.this.verses = verses;
			mainListView.setLongClickable(true);

			mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
					Intent intent = new Intent(getActivity(), VersStrongsActivity.class);
					// Sends a 1-based verse index derived from the row position, plus the verse
					// text without commentaries.
					intent.putExtra(Constants.EXTRA_VERS, pos + 1);
					intent.putExtra(Constants.EXTRA_VERSCONTENT, verses.get(pos).getContent(false, 0).toString());
					startActivity(intent);
				}
			});
			listAdapter.notifyDataSetChanged();

			// A saved verse position above 1 wins and is consumed once by resetting it to 0;
			// otherwise the in-memory readingPosition is used. E.g. a saved value of 7 selects row
			// 5.
			int vp = PreferenceManager.getVersePosition(getActivity());
			if (vp > 1) {
				mainListView.setSelection(vp - 2);
				PreferenceManager.setVersePosition(getActivity(), 0);
			} else {
				mainListView.setSelection(readingPosition-2);
			}
		}
	}
}

/*
 * Shows one verse together with its list of Strong's descriptions. The descriptions come from the
 * selected bible, using the stored book and chapter plus the verse number passed in the launching
 * intent. onCreate applies the theme and font style, installs a custom action bar with an optional
 * English/German segment toggle, and fills an ExpandableListView through VersStrongsAdapter.
 * Tapping an item opens StrongVersesActivity for that entry's Strong number. Switching language
 * stores the preference and reruns onCreate so everything is rebuilt in that language. Without
 * descriptions, either a dialog offers the download screen or the activity finishes.
 */
package com.albelia.biblecloze;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.albelia.biblecloze.adapter.VersStrongsAdapter;
import com.albelia.biblecloze.model.Constants;
import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.model.StrongDescription;
import com.albelia.biblecloze.util.MonetisationManager;
import com.albelia.biblecloze.util.PreferenceManager;
import com.albelia.biblecloze.util.ThemeHandler;

import java.util.List;

public class VersStrongsActivity extends Activity {

	/**
	 * Kept as a field so the item-click listener can map a clicked position back to its Strong
	 * number; null when the bible has nothing for this verse.
	 */
	private List<StrongDescription> strongDescriptions;

	@Override
	public void onCreate(Bundle icicle) {

		// The theme has to be set before super.onCreate and setContentView so the inflated views
		// pick it up.
		ThemeHandler.onActivityCreateSetTheme(this);

		super.onCreate(icicle);

		// Overlays the preferred font style on the current theme; force=true lets its attributes
		// replace ones already defined.
		this.getTheme()
				.applyStyle(PreferenceManager.getFontStyle(this).getResId(), true);

		setContentView(R.layout.activity_vers_strongs);

		MonetisationManager.drawAds(findViewById(android.R.id.content), false);

		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater()
				.inflate(R.layout.actionbar_vers_strongs, null);
				// The custom view plus home-as-up; the up arrow is handled in
				// onOptionsItemSelected.
				getActionBar().setDisplayOptions(
						ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
								| ActionBar.DISPLAY_SHOW_HOME);
		ActionBar actionbar = getActionBar();
		actionbar.setCustomView(actionBarLayout);

		boolean showLanguageToggleButton = PreferenceManager
				.showLanguageToggleButton(this);

		Language language = PreferenceManager.getStrongDescriptionsLanguage(this);
		final Button englishBtn = (Button) actionBarLayout.findViewById(R.id.english_button);
		final Button germanBtn = (Button) actionBarLayout.findViewById(R.id.german_button);

		// Both segments start hidden and become visible only when the preference enables the
		// toggle.
		englishBtn.setVisibility(View.GONE);
		germanBtn.setVisibility(View.GONE);

		if (showLanguageToggleButton) {

			englishBtn.setVisibility(View.VISIBLE);
			germanBtn.setVisibility(View.VISIBLE);

			// The "_on" background marks the active language; any language other than ENGLISH
			// highlights German.
			if (language == Language.ENGLISH) {
				englishBtn.setBackgroundResource(R.drawable.segment_button_left_on);
				germanBtn.setBackgroundResource(R.drawable.segment_button_right);
			}
			else {
				englishBtn.setBackgroundResource(R.drawable.segment_button_left);
				germanBtn.setBackgroundResource(R.drawable.segment_button_right_on);
			}

			englishBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					englishBtn.setBackgroundResource(R.drawable.segment_button_left_on);
					germanBtn.setBackgroundResource(R.drawable.segment_button_right);
					PreferenceManager.setStrongDescriptionsLanguage(VersStrongsActivity.this,
							Language.ENGLISH);
					// Reruns the whole setup in place, so the action bar, list and verse text are
					// rebuilt with the newly stored language; the null bundle passes no saved
					// state.
					VersStrongsActivity.this.onCreate(null);
				}
			});
			germanBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					englishBtn.setBackgroundResource(R.drawable.segment_button_left);
					germanBtn.setBackgroundResource(R.drawable.segment_button_right_on);
					PreferenceManager.setStrongDescriptionsLanguage(VersStrongsActivity.this,
							Language.GERMAN);
					VersStrongsActivity.this.onCreate(null);
				}
			});
		}

		// get handle to text view
		TextView tv = (TextView) findViewById(R.id.verscontent);

		// retrieve data in Intent
		Intent intent = getIntent();
		// Falls back to 0 when the extra is missing.
		int vers = intent.getIntExtra(Constants.EXTRA_VERS, 0);
		String versContent = intent.getStringExtra(Constants.EXTRA_VERSCONTENT);

		// Book and chapter come from preferences, not the intent, so they must already point at
		// the chapter this verse was taken from.
		int book = PreferenceManager.getBookIndex(this);
		int chapter = PreferenceManager.getChapterIndex(this);

		strongDescriptions = PreferenceManager.getSelectedBible(this).getStrongDescriptions(book, chapter, vers, language);
		if (strongDescriptions != null) {
			VersStrongsAdapter vadapter = new VersStrongsAdapter(this, strongDescriptions);
			ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
			listView.setAdapter(vadapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// The list position is used directly as an index into strongDescriptions.
					String strong = strongDescriptions.get(position).getStrong();

					Intent intent = new Intent(VersStrongsActivity.this,
							StrongVersesActivity.class);
					intent.putExtra(Constants.EXTRA_STRONG, strong);
					startActivity(intent);
				}
			});
			vadapter.notifyDataSetChanged();
			// The verse text is only shown when descriptions were found.
			tv.setText(versContent);
		}
		else {
			// Without descriptions, one path shows a dialog that offers a jump to the download
			// screen, and the other closes the activity at once.
			if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.strong_support))
						.setMessage(getResources().getString(R.string.download_strong_support))
						.setPositiveButton(getResources().getString(R.string.download_now),
								new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent(VersStrongsActivity.this, MainActivity.class);
										// Passes "download" under the "fragment" extra for
										// MainActivity to read.
										i.putExtra("fragment", "download");
										startActivity(i);
									}
								})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// Declining leaves nothing to show, so the activity closes.
								finish();
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
			else
				finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {
			case android.R.id.home:
				// Goes to the parent activity declared for this one, within the same task.
				NavUtils.navigateUpFromSameTask(this);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}
	
	@Override
    public boolean onNavigateUp() {
		// Starts MainActivity directly and returns false instead of relying on default up
		// handling.
		Intent intentMain = new Intent(this, MainActivity.class);
    	startActivity(intentMain);
	
    	return false;
    }
}

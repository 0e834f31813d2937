/*
 * Hosts every screen of the app in one container and switches between them through a drawer whose
 * rows map by position onto MenuEntry. onCreate sets the theme and the font style, initialises
 * DataAccess and PreferenceManager, and only then shows the first screen, so both stores are ready
 * before displayView reads them. displayView keeps one fragment per entry and rebuilds it only
 * when that entry's render flag in PreferenceManager is set, as SettingsFragment does after a
 * setting changes. Showing the reading screen also records the stored book and chapter in the
 * history when the reading position has changed.
 */
package com.albelia.biblecloze;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.util.PreferenceManager;
import com.albelia.biblecloze.util.ThemeHandler;

import java.util.EnumMap;
import java.util.Map;

/**
 * The start of the app: a drawer with one row per MenuEntry beside the container that shows the
 * chosen screen. The extra "fragment" = "download" opens the download screen.
 */
public class MainActivity extends Activity {

    private ListView drawerList;
    /**
     * Row titles indexed by MenuEntry ordinal, so the string array must list the screens in enum
     * order.
     */
    private String[] navMenuTitles;
    // One fragment per entry; it keeps its built view until its render flag marks it stale.
    private final Map<MenuEntry, Fragment> fragments = new EnumMap<>(MenuEntry.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the views are inflated
        // with it.
        ThemeHandler.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        // The font style is layered over the theme with force set to true, so its text sizes win
        // over the theme's.
        getTheme().applyStyle(PreferenceManager.getFontStyle(this).getResId(), true);

        // Both stores are initialised before displayView runs below, since it reads the bibles,
        // the reading position and the render flags from them.
        DataAccess.init(this);
        PreferenceManager.init(this);

        setContentView(R.layout.activity_main);

        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);
        // The activated row layout lets setItemChecked in displayView highlight the current
        // screen.
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, navMenuTitles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerList.setVisibility(View.GONE);
                // The row position is taken as a MenuEntry ordinal; a title array longer than the
                // enum would make values()[position] throw.
                displayView(MenuEntry.values()[position]);
            }
        });

        // The home button shows and hides the drawer
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // A recreated activity keeps the screen it showed
        if (savedInstanceState == null) {
            // Calling equals on the literal treats a missing extra as false, so a plain launch
            // opens the reading screen.
            boolean download = "download".equals(getIntent().getStringExtra("fragment"));
            displayView(download ? MenuEntry.MANAGE_DOWNLOADS : MenuEntry.READ_TEXT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toggles between VISIBLE and GONE; GONE also frees the drawer's space in the layout.
            drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only a DownloadFragment is told of the back key, and the default back handling runs
        // afterwards in every case.
        Fragment current = getFragmentManager().findFragmentById(R.id.frame_container);
        if (current instanceof DownloadFragment) {
            ((DownloadFragment) current).onBackKey();
        }
        super.onBackPressed();
    }

    /**
     * Shows the screen of the entry, checks its drawer row and sets the title.
     */
    public void displayView(MenuEntry entry) {
        Fragment fragment = fragments.get(entry);
        // The flag is read first so that it is cleared even on a first visit; otherwise a flag set
        // before the fragment existed would force a second rebuild on the next visit.
        if (takeRenderFlag(entry) || fragment == null) {
            fragment = createFragment(entry);
            fragments.put(entry, fragment);
        }

        // A history entry is added only when a bible is installed and the position changed since
        // the last entry; clearing the flag stops a later visit from adding the same chapter
        // again.
        if (entry == MenuEntry.READ_TEXT && DataAccess.getInstance().getBibles().size() > 0
                && PreferenceManager.isReadingPositionChanged(this)) {
            DataAccess.getInstance().addHistoryEntry(PreferenceManager.getBookIndex(this), PreferenceManager.getChapterIndex(this));
            PreferenceManager.setReadingPositionChanged(this, false);
        }

        // Replacing keeps exactly one screen in the container; the fragment manager carries out
        // the commit later, not within this call.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

        // The ordinal picks both the drawer row and the title, so all three follow the enum order.
        drawerList.setItemChecked(entry.ordinal(), true);
        drawerList.setSelection(entry.ordinal());
        setTitle(navMenuTitles[entry.ordinal()]);
    }

    /**
     * Reads the entry's render flag and clears it; entries without a flag are never stale.
     */
    private boolean takeRenderFlag(MenuEntry entry) {
        // Each case reads its flag and then writes false, so each time a flag is set it yields
        // true only once.
        boolean stale;
        switch (entry) {
            case READ_TEXT:
                stale = PreferenceManager.renderHome(this);
                PreferenceManager.renderHome(this, false);
                break;
            case SELECT_BOOK:
                stale = PreferenceManager.renderBook(this);
                PreferenceManager.renderBook(this, false);
                break;
            case SELECT_CHAPTER:
                stale = PreferenceManager.renderChapter(this);
                PreferenceManager.renderChapter(this, false);
                break;
            case CLOZE:
                stale = PreferenceManager.renderCloze(this);
                PreferenceManager.renderCloze(this, false);
                break;
            case SEARCH:
                stale = PreferenceManager.renderSearch(this);
                PreferenceManager.renderSearch(this, false);
                break;
            // BOOKMARKS, HISTORY, MANAGE_DOWNLOADS and SETTINGS have no flag, so once built, their
            // fragments are reused for the life of this activity.
            default:
                stale = false;
        }
        return stale;
    }

    private Fragment createFragment(MenuEntry entry) {
        switch (entry) {
            case READ_TEXT:
                return new HomeFragment();
            case SELECT_BOOK:
                return new BookFragment();
            case SELECT_CHAPTER:
                return new ChapterFragment();
            case CLOZE:
                return new ClozeFragment();
            case SEARCH:
                return new SearchFragment();
            case BOOKMARKS:
                return new BookmarkFragment();
            case HISTORY:
                return new HistoryFragment();
            case MANAGE_DOWNLOADS:
                return new DownloadFragment();
            // SETTINGS ends up here; it is the only entry without its own case.
            default:
                return new SettingsFragment();
        }
    }
}

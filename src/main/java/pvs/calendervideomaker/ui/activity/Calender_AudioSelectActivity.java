/*
 * Hosts a ViewPager of media-type fragments for choosing audio, built with media type 1 and the
 * "mindex" extra from the launching intent. Only when that extra is non-zero does the toolbar get
 * a search menu. Each change to the search text is sent as a local "searchmusic" broadcast whose
 * "message" extra holds the text, for receivers in the pager's fragments. Back and the toolbar
 * back button close the screen with RESULT_CANCELED.
 */
package pvs.calendervideomaker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import gallery.fragments.MediaTypePagerAdapter;

import pvs.calendervideomaker.R;

public class Calender_AudioSelectActivity extends FragmentActivity {
    Context context;
    Toolbar toolbar;
    ViewPager viewPager;
    MediaTypePagerAdapter pagerAdapter;
    /**
     * Passed to the pager adapter to choose what media its fragments list.
     */
    int mediaType = 1;
    ImageButton backButton;

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        // The search view is styled and its listener attached when the search item is tapped. Any
        // other item is consumed without action, since true is returned for all items.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_search);
                    SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
                    SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
                    searchAutoComplete.setHintTextColor(Color.WHITE);
                    searchAutoComplete.setTextColor(Color.WHITE);

                    View searchplate = searchView.findViewById(android.support.v7.appcompat.R.id.search_plate);
                    searchplate.setBackgroundColor(getResources().getColor(R.color.primary_color));
                    searchView.setQueryHint("Search Music");
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String s) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String s) {
                            // onQueryTextChange fires on every keystroke, so listeners receive the
                            // full current query each time, including an empty string when
                            // cleared.
                            Intent intent = new Intent("searchmusic");
                            intent.putExtra("message", s);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            return false;
                        }
                    });
                }
                return true;
            }
        });
        bindViews();
        // An index of 0 leaves the toolbar with no menu, which removes search. Any other value
        // inflates the select_music menu after clearing existing items so entries are not
        // duplicated.
        int index = getIntent().getIntExtra("mindex", 0);
        if (index != 0) {
            if (toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }
            toolbar.inflateMenu(R.menu.select_music);
        } else {
            if (toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }
        }
        setupViewPager(index);
    }

    private void bindViews() {
        backButton = findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);
    }

    private void setupViewPager(int index) {
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new MediaTypePagerAdapter(getSupportFragmentManager(), mediaType, context, index);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Pager adapter whose pages are all one fragment type, chosen at construction: mediaType 0 gives
 * AudioStore pages and any other value gives VideoGridFragment pages. Every page gets the same
 * context, and POSITION_NONE forces the pages to be rebuilt on notifyDataSetChanged.
 */
package gallery.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MediaTypePagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    int count;
    int mediaType = 0;

    public MediaTypePagerAdapter(FragmentManager fm, int count, Context context, int mediaType) {
        super(fm);

        this.context = context;
        this.mediaType = mediaType;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return mediaType == 0 ? new AudioStore(context) : new VideoGridFragment(context);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

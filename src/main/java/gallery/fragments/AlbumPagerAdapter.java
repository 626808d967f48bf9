/*
 * Supplies a ViewPager with a fixed number of pages, each a fresh AlbumGridFragment built from the
 * same context, image loader and album index, so a page's position does not change what it shows.
 * Returning POSITION_NONE from getItemPosition makes every notifyDataSetChanged drop and rebuild
 * the live pages instead of reusing them.
 */
package gallery.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumPagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager fragmentManager;
    Context context;
    int count;
    ImageLoader imageLoader;
    /**
     * Passed unchanged to the AlbumGridFragment of every page.
     */
    int albumIndex;

    public AlbumPagerAdapter(FragmentManager fm, int count, Context context, ImageLoader imageLoader, int albumIndex) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.count = count;
        this.imageLoader = imageLoader;
        this.albumIndex = albumIndex;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return new AlbumGridFragment(context, imageLoader, albumIndex);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

}

/*
 * Gives a ViewPager a fixed number of pages, each a new VideoListFragment with the same context
 * and image loader, so every page runs the same query whatever its position. Returning
 * POSITION_NONE from getItemPosition makes notifyDataSetChanged destroy and recreate every live
 * page. The state-saving base adapter keeps each removed fragment's saved state.
 */
package gallery.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoListPagerAdapter extends FragmentStatePagerAdapter {
    int count;
    Context context;
    ImageLoader imageLoader;

    public VideoListPagerAdapter(FragmentManager fm, int count, Context context, ImageLoader imageLoader) {
        super(fm);
        this.context = context;
        this.count = count;
        this.imageLoader = imageLoader;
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
        return new VideoListFragment(context, imageLoader);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

}

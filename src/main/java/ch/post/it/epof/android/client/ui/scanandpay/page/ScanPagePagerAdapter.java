package ch.post.it.epof.android.client.ui.scanandpay.page;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the scanned pages, one image a page, in the preview's pager (set as its adapter).
 */
public class ScanPagePagerAdapter extends PagerAdapter {

    private final List<ScanPage> mPages;
    private final Context mContext;

    public ScanPagePagerAdapter(List<ScanPage> pages, Context context, ViewPager viewPager) {
        mPages = new ArrayList<>(pages);
        mContext = context;
        viewPager.setAdapter(this);
    }

    public ScanPage getScanPage(int position) {
        return mPages.get(position);
    }

    /**
     * Redraws every page, e.g. after one was rotated on disk.
     */
    public void refresh(ViewPager viewPager) {
        notifyDataSetChanged();
    }

    /**
     * Removes the page at position and returns it; the pager moves to the page that takes its place.
     */
    public ScanPage removeFromList(ViewPager viewPager, int position) {
        ScanPage removed = mPages.remove(position);
        notifyDataSetChanged();
        viewPager.setCurrentItem(Math.min(position, mPages.size() - 1));
        return removed;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(BitmapFactory.decodeFile(mPages.get(position).getImage().getAbsolutePath()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page view is made again on a change, so a rotated or shifted page shows anew.
        return POSITION_NONE;
    }
}

/*
 * Backs a ViewPager with a list of picture urls filled through getRecords. Each page is a new
 * PhotoView added to the container and filled by Glide with a thumbnail url sized to the screen
 * width. The page is removed again when the pager destroys it.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of a growth record's pictures, one zoomable picture a page, loaded at screen width.
 */
public class GrowUpDetailAdatper extends PagerAdapter {
    private Context context;
    private List<String> records = new ArrayList<>();

    public GrowUpDetailAdatper(Context context) {
        this.context = context;
    }

    public List<String> getRecords() {
        return records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        // This is the display width in pixels, for example 1080 on a 1080-wide screen, so pictures
        // load at a width that fills the page.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        Glide.with(context).load(BitmapUtil.getPicThum(records.get(position), width))
                .placeholder(R.mipmap.head_class)
                .error(R.mipmap.head_class)
                .into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

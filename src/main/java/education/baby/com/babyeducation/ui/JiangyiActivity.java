/*
 * Shows two swipeable tabs, one holding a DocListFragment and one holding a VideoListFragment,
 * under a ViewPager linked to a SlidingTabLayout. mFragments and mTitles are paired by index, and
 * the inner adapter reads both.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.fragment.DocListFragment;
import education.baby.com.babyeducation.ui.fragment.VideoListFragment;

import java.util.ArrayList;

public class JiangyiActivity extends BaseActivity {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.slide_tab_layout)
    SlidingTabLayout slideTabLayout;
    @Bind(R.id.coutent_viewpager)
    ViewPager coutentViewpager;
    /**
     * Built once in onCreate; its size sets the page count.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Indexed by page position in getPageTitle, so it needs one title per fragment in the same
     * order.
     */
    private String[] mTitles = {"文档", "视频"};
    private MainPagerAdatper pagerAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiangyi);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("讲义");
        mFragments.add(new DocListFragment());
        mFragments.add(new VideoListFragment());
        // The adapter must be set before setViewPager, because the tab layout builds its tabs from
        // the pager's adapter.
        pagerAdatper=new MainPagerAdatper(getSupportFragmentManager());
        coutentViewpager.setAdapter(pagerAdatper);
        slideTabLayout.setViewPager(coutentViewpager);
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    private class MainPagerAdatper extends FragmentPagerAdapter {

        public MainPagerAdatper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Adding a fragment without a matching title makes this lookup go out of range.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate instead of creating new ones.
            return mFragments.get(position);
        }
    }
}

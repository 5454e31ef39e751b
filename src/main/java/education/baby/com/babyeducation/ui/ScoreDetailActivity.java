/*
 * Pages through score details for a list of students, with one fragment per student, starting at
 * the index given in the intent. onCreate reads the score info, the student list and the start
 * position. If the score info or list is missing, or the list is empty, it shows a toast and
 * returns before the pager gets an adapter. A page-change listener keeps the title in step with
 * the selected student.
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

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ClassScoreInfo;
import education.baby.com.babyeducation.entry.StudentInfo;
import education.baby.com.babyeducation.ui.fragment.ScoreDetailFragment;

import java.util.List;

public class ScoreDetailActivity extends BaseActivity {


    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    private ScorePagerAdatper scorePagerAdatper;
    private ClassScoreInfo scoreInfo;
    private List<StudentInfo> studentInfos;
    /**
     * Start page from the intent, default 0. It must lie within studentInfos, because initTitle
     * indexes the list with it before the pager is set up.
     */
    private int position = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        ButterKnife.bind(this);
         scoreInfo = getIntent().getParcelableExtra("class_score_info");
        studentInfos = getIntent().getParcelableArrayListExtra("student_ids");
        position = getIntent().getIntExtra("student_position", 0);
        if (scoreInfo == null || studentInfos == null || studentInfos.size() == 0) {
            displayToast("参数错误");
            return;
        }
        initTitle(position);
        btnBack.setVisibility(View.VISIBLE);
        scorePagerAdatper = new ScorePagerAdatper(getSupportFragmentManager());
        viewPager.setAdapter(scorePagerAdatper);
        viewPager.setCurrentItem(position);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Title is the student's full name followed directly by the score title, with no separator.
     */
    private void initTitle(int position) {
        titleView.setText(studentInfos.get(position).getFullName() + scoreInfo.getTitle());
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    /**
     * One page per student. FragmentPagerAdapter keeps created fragments in the fragment manager,
     * so getItem builds a fragment only when none exists for that position.
     */
    private class ScorePagerAdatper extends FragmentPagerAdapter {

        public ScorePagerAdatper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return studentInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }


        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its own student and the shared score info through its arguments.
            ScoreDetailFragment scoreDetailFragment = new ScoreDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("student_info", studentInfos.get(position));
            bundle.putParcelable("class_score_info", scoreInfo);
            scoreDetailFragment.setArguments(bundle);
            return scoreDetailFragment;
        }
    }
}

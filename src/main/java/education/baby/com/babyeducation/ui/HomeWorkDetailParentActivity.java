/*
 * Shows a homework to a parent, together with its feedback state. The intent's id goes to
 * EditWorkPresenter, and the homeworkDetail callback fills the views and calls initStateView.
 * initStateView sets the status badge and the confirm button's label and tag. The confirm button
 * reads that tag to open either the feedback view or the completion screen. The activity registers
 * with BusProvider in onCreate and unregisters in onDestroy, so hasFeedBack can update the state
 * from "hw_has_feed_back" events while the screen is alive. The picture strip, arrows and preview
 * work through PicAdapter and currentPosition.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.ClassWorkInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.WorkDetailResultInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.EditWorkPresenter;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 作业详情
 */
public class HomeWorkDetailParentActivity extends BaseActivity implements EditWorkPresenter.EditWorkView {
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.hd_title_view)
    TextView hdTitleView;
    @Bind(R.id.publisher_view)
    TextView publisherView;
    @Bind(R.id.time_view)
    TextView timeView;
    @Bind(R.id.teach_view)
    RelativeLayout teachView;
    @Bind(R.id.content_view)
    TextView contentView;
    @Bind(R.id.pic_galley)
    HorizontalListView picGalley;
    @Bind(R.id.btn_left_arrow)
    ImageView btnLeftArrow;
    @Bind(R.id.btn_right_arrow)
    ImageView btnRightArrow;
    @Bind(R.id.pic_parent_view)
    RelativeLayout picParentView;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.state_text_view)
    TextView stateTextView;
    /**
     * Index of the picture the arrows last selected. It is reset to 0 on load and clamped to the
     * valid range by the arrow handlers.
     */
    private int currentPosition = 0;
    private PicAdapter picAdapter;
    private int homeworkId;
    private EditWorkPresenter editWorkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_detail_parent);
        ButterKnife.bind(this);
        // Registration happens before the id check, so even a screen that finishes at once is
        // registered. onDestroy undoes it.
        BusProvider.getInstance().register(this);
        btnBack.setVisibility(View.VISIBLE);
        // -1 is the fallback for a missing extra. The screen then closes without a request.
        homeworkId = getIntent().getIntExtra("home_work_id", -1);
        if (homeworkId == -1) {
            displayToast("参数错误");
            finish();
        } else {
            titleView.setText("");
            picAdapter = new PicAdapter();
            // Attached before the request so homeworkDetail can fill this same adapter.
            picGalley.setAdapter(picAdapter);
            editWorkPresenter = new EditWorkPresenter(this);
            editWorkPresenter.getHomeWork(homeworkId);
            picGalley.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(HomeWorkDetailParentActivity.this, SharePicPrevewActivity.class);
                    // The preview gets all loaded URLs plus the tapped index, so it can page
                    // through every picture.
                    intent.putStringArrayListExtra("news_pic_list", (ArrayList<String>) HomeWorkDetailParentActivity.this.picAdapter.getList());
                    intent.putExtra("preview_pager_index", position);
                    intent.putExtra("is_local_picture", false);
                    HomeWorkDetailParentActivity.this.startActivity(intent);
                }
            });
        }
    }

    @OnClick({R.id.btn_back, R.id.confirm_btn, R.id.btn_left_arrow, R.id.btn_right_arrow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // The tag stays null until initStateView runs, so taps before the details load do
                // nothing. Tag 1 opens the feedback detail for this homework and the logged-in
                // student. Any other tag, which initStateView only sets to 0, opens the completion
                // screen.
                if (confirmBtn.getTag() != null) {
                    if ((Integer) confirmBtn.getTag() == 1) {
                        Intent intent = new Intent(this, HWFeedBackDetaiActivity.class);
                        intent.putExtra("home_work_id", homeworkId);
                        intent.putExtra("student_id", BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, HwFinishActivity.class);
                        intent.putExtra("home_work_id", homeworkId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_left_arrow:
                // Steps back one picture and clamps at 0. A failing setSelection is only logged.
                currentPosition--;
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                try {
                    picGalley.setSelection(currentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_right_arrow:
                // Steps forward one picture. For example, with 4 pictures a tap on index 3 gives
                // 4, which is clamped to the galley count minus 1, that is 3.
                currentPosition++;
                if (currentPosition >= picAdapter.getCount()) {
                    currentPosition = picGalley.getCount() - 1;
                }
                try {
                    picGalley.setSelection(currentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Only here because EditWorkView requires it; this screen ignores publish results.
     */
    @Override
    public void publicWorkSuccess(OperatorResult result) {

    }

    /**
     * Also unused by this screen; kept only to satisfy the interface.
     */
    @Override
    public void confirmSuccess(OperatorResult result) {

    }

    /**
     * Presenter callback with the loaded homework. The whole body is in a try, so a null or
     * partial response is only printed.
     */
    @Override
    public void homeworkDetail(WorkDetailResultInfo result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                ClassWorkInfo classWorkInfo = result.getData().getResponse().getHomework();
                titleView.setText(classWorkInfo.getTitle());
                hdTitleView.setText(classWorkInfo.getTitle());
                // The publisher line is always the creator's name followed by "发布" (published),
                // with no check against the current user.
                publisherView.setText(classWorkInfo.getCreateUserFullName() + "发布");
                timeView.setText(DateUtil.DateToString(new Date(classWorkInfo.getAddTime()), DateStyle.YYYY_MM_DD));
                contentView.setText(classWorkInfo.getContent());
                // Image URLs are appended in server order, and the strip is refreshed once after
                // the loop.
                for (ClassWorkInfo.ImgsBean img : classWorkInfo.getImgs()) {
                    picAdapter.addItem(img.getImgUrl());
                }
                picAdapter.notifyDataSetChanged();
                // No pictures hides the strip. Otherwise the position restarts at 0, and the
                // arrows are kept only when there are more than three pictures.
                if (picAdapter.getCount() == 0) {
                    picParentView.setVisibility(View.GONE);
                } else {
                    currentPosition = 0;
                    picParentView.setVisibility(View.VISIBLE);
                    if (picAdapter.getCount() <= 3) {
                        btnLeftArrow.setVisibility(View.GONE);
                        btnRightArrow.setVisibility(View.GONE);
                    }
                }
                //回复反馈,得到是否反馈

                initStateView(classWorkInfo.isFeedBack(), classWorkInfo.isRemark());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no bus event reaches a destroyed activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Turns each URL string into an item_event_pic row, caching the ImageView in a ViewHolder
     * stored in the row's tag.
     */
    private class PicAdapter extends BaseListAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(HomeWorkDetailParentActivity.this).inflate(R.layout.item_event_pic, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String url = getItem(position);
            // Only http URLs are rewritten through BitmapUtil.getPicThum with 180; other strings
            // load as they are.
            if (url.startsWith("http")) {
                url = BitmapUtil.getPicThum(url, 180);
            }
            // One drawable serves as both placeholder and error image.
            Glide.with(HomeWorkDetailParentActivity.this)
                    .load(url)
                    .placeholder(R.mipmap.head_class)
                    .error(R.mipmap.head_class)
                    .into(holder.picView);
            return convertView;
        }

        class ViewHolder {
            ImageView picView;

            ViewHolder(View view) {
                picView = (ImageView) view.findViewById(R.id.pic_view);
            }
        }
    }

    /**
     * Sets the badge text and background plus the button label and tag. Tag 1 means "view
     * feedback" and tag 0 means "finish homework". The remark check runs last and overrides the
     * feed-back branch. For example, state false with isRemark true ends as "已点评" (reviewed),
     * "查看反馈" (view feedback) and tag 1. State true with isRemark false ends as "已反馈" (fed back)
     * and tag 1.
     */
    private void initStateView(boolean state, boolean isRemark) {
        if (state) {
            stateTextView.setText("已反馈");
            confirmBtn.setText("查看反馈");
            confirmBtn.setTag(1);
            stateTextView.setBackgroundResource(R.drawable.ic_hw_had_feedback);
        } else {
            confirmBtn.setText("完成作业");
            confirmBtn.setTag(0);
            stateTextView.setText("未反馈");
            stateTextView.setBackgroundResource(R.drawable.ic_hw_no_feedback);
        }

        if (isRemark) {
            stateTextView.setText("已点评");
            confirmBtn.setText("查看反馈");
            confirmBtn.setTag(1);
            stateTextView.setBackgroundResource(R.drawable.ic_hw_had_comment);
        }

    }

    /**
     * This handles events posted with the tag "hw_has_feed_back". Only feedback on this screen's
     * own homework sets fed-back without remark.
     */
    @Subscribe(tags = {@Tag("hw_has_feed_back")})
    public void hasFeedBack(Integer homeworkId) {
        LogUtil.d("--------------------hasFeedBack");
        // The boxed event value is unboxed and compared with this screen's id. Passing false for
        // remark means an earlier "已点评" badge becomes "已反馈".
        if (homeworkId == this.homeworkId) {
            initStateView(true, false);
        }
    }
}

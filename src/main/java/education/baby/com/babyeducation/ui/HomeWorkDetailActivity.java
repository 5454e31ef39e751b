/*
 * Shows one homework to the user who may have published it. The id comes from the launching
 * intent, EditWorkPresenter loads the homework, and the presenter's homeworkDetail callback fills
 * the title, publisher, date, content, picture strip and unfed-back count. PicAdapter backs the
 * picture strip. The two arrow buttons move a shared currentPosition index across it, and tapping
 * a picture opens a preview of the whole URL list at that picture. The look and notice buttons
 * pass the same homework id on to the feedback-detail and reminder screens.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.ClassWorkInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.WorkDetailResultInfo;
import education.baby.com.babyeducation.presenter.EditWorkPresenter;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 查看作业详情页面（且在此页面可有返回信息）
 */
public class HomeWorkDetailActivity extends BaseActivity implements EditWorkPresenter.EditWorkView {
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.notice_btn)
    TextView noticeBtn;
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
    @Bind(R.id.no_read_view)
    TextView noReadView;
    @Bind(R.id.look_btn)
    TextView lookBtn;
    /**
     * Index of the picture the arrows last selected. It is reset to 0 when details arrive and
     * clamped to the range 0 to count minus 1.
     */
    private int currentPosition = 0;
    private PicAdapter picAdapter;
    private int homeworkId;
    private EditWorkPresenter editWorkPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        // -1 is the fallback when the extra is missing. The screen then closes before any request
        // is made or any adapter is created.
        homeworkId = getIntent().getIntExtra("home_work_id", -1);
        if (homeworkId == -1) {
            displayToast("参数错误");
            finish();
        } else {
            titleView.setText("");
            // The adapter must be attached before the request starts, because homeworkDetail adds
            // URLs to this same instance.
            picAdapter = new PicAdapter();
            picGalley.setAdapter(picAdapter);
            editWorkPresenter = new EditWorkPresenter(this);
            editWorkPresenter.getHomeWork(homeworkId);
            picGalley.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(HomeWorkDetailActivity.this, SharePicPrevewActivity.class);
                    // Passes every loaded URL plus the tapped position, so the preview can page
                    // through all pictures starting at the one tapped.
                    intent.putStringArrayListExtra("news_pic_list", (ArrayList<String>) HomeWorkDetailActivity.this.picAdapter.getList());
                    intent.putExtra("preview_pager_index", position);
                    // Marks the URLs as remote pictures rather than local files.
                    intent.putExtra("is_local_picture", false);
                    HomeWorkDetailActivity.this.startActivity(intent);
                }
            });
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_left_arrow, R.id.btn_right_arrow, R.id.look_btn, R.id.notice_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_left_arrow:
                // Steps back one picture and clamps at 0, so a tap while on picture 0 stays on 0.
                // A failing setSelection is only logged, so the tap cannot crash the screen.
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
                // Steps forward one picture. With 5 pictures, a tap on index 4 gives 5, which is
                // clamped back to the galley count minus 1, so it stays at 4.
                currentPosition++;
                if (currentPosition >= picAdapter.getCount()) {
                    currentPosition = picGalley.getCount() - 1;
                }
                try {
                    picGalley.setSelection(currentPosition);
                } catch (Exception e) {
                }
                break;
            case R.id.look_btn: {
                Intent intent = new Intent(this, FeedbackDetailActivity.class);
                intent.putExtra("home_work_id", homeworkId);
                startActivity(intent);
            }
            break;
            case R.id.notice_btn:
                Intent intent = new Intent(this, HWRemindActivity.class);
                intent.putExtra("home_work_id", homeworkId);
                startActivity(intent);
                break;

        }
    }

    /**
     * This screen does not react to publish results. The method exists only because EditWorkView
     * requires it.
     */
    @Override
    public void publicWorkSuccess(OperatorResult result) {

    }

    /**
     * Likewise a no-op, kept only to satisfy the interface.
     */
    @Override
    public void confirmSuccess(OperatorResult result) {

    }

    /**
     * The presenter calls this with the loaded homework. Everything is wrapped in a try, so a null
     * or incomplete response is only printed and leaves the views as they were.
     */
    @Override
    public void homeworkDetail(WorkDetailResultInfo result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                ClassWorkInfo classWorkInfo = result.getData().getResponse().getHomework();
                titleView.setText(classWorkInfo.getTitle());
                hdTitleView.setText(classWorkInfo.getTitle());
                // Compares the logged-in user's id with the homework creator's id. On a match the
                // publisher reads "我" (me); otherwise it shows the creator's full name.
                if (BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrId() == classWorkInfo.getUsrId()) {
                    publisherView.setText("我");
                } else {
                    publisherView.setText(classWorkInfo.getCreateUserFullName());
                }
                // The add time is used as epoch milliseconds by the Date constructor and shown as
                // a year-month-day string.
                timeView.setText(DateUtil.DateToString(new Date(classWorkInfo.getAddTime()), DateStyle.YYYY_MM_DD));
                contentView.setText(classWorkInfo.getContent());
                // Appends each image URL in the order the server returns them, then refreshes the
                // strip once.
                for (ClassWorkInfo.ImgsBean img : classWorkInfo.getImgs()) {
                    picAdapter.addItem(img.getImgUrl());
                }
                picAdapter.notifyDataSetChanged();
                // With no pictures the whole strip is hidden. Otherwise the position restarts at
                // 0, and the arrows stay visible only when there are more than three pictures.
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
                //获取家长反馈数量
                if (classWorkInfo.getUsrId() == BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrId()){
                    // The feedback summary is shown only to the homework's creator. A count of 0
                    // reads "全部反馈" (all fed back); otherwise, for example, 2 reads "2人未反馈" (2 not
                    // fed back).
                    teachView.setVisibility(View.VISIBLE);
                    int count=classWorkInfo.getNotFeedbackNum();
                    if (count == 0){
                        noReadView.setText("全部反馈");
                    }else{
                        noReadView.setText(classWorkInfo.getNotFeedbackNum()+"人未反馈");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each URL string into an item_event_pic row. Recycled rows reuse their ViewHolder.
     */
    private class PicAdapter extends BaseListAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when none is recycled. Its holder is kept in the view tag, so
            // later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(HomeWorkDetailActivity.this).inflate(R.layout.item_event_pic, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String url = getItem(position);
            // Only http URLs go through BitmapUtil.getPicThum with 180; any other string is loaded
            // unchanged.
            if (url.startsWith("http")) {
                url = BitmapUtil.getPicThum(url, 180);
            }
            // The same drawable serves as both placeholder and error image, so a failed load looks
            // like one still in progress.
            Glide.with(HomeWorkDetailActivity.this)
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
}

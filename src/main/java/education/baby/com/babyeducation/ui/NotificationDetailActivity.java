/*
 * Shows one notification's details and, for surveys, either a per-option result summary or a
 * feedback form. onCreate fills the header from the notice passed in the intent and calls the
 * presenter to mark it read. The presenter answers through nfDetail with the server's copy of the
 * notice, which replaces notificationInfo before initComponent builds the unread counts and option
 * list. The branches depend on whether AppCommonValue.CLIENT_ID equals "2" and on whether the
 * notice type is 6. Submitting chosen options goes through the same presenter, and feedbackSuccess
 * posts the notice on the bus and closes the page.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.ParentChooseAdapter;
import education.baby.com.babyeducation.adapter.TeacherChooserAdapter;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.config.Constants;
import education.baby.com.babyeducation.entry.NetworkEntry.OneNFResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.Notification;
import education.baby.com.babyeducation.entry.SelectOption;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.SetNfReadedPresenter;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.MyListview;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 通知中心详情页面*/
public class NotificationDetailActivity extends BaseActivity implements SetNfReadedPresenter.SetNfReadedView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.look_btn)
    TextView lookBtn;
    @Bind(R.id.notice_btn)
    TextView noticeBtn;

    @Bind(R.id.nf_type_view)
    TextView nfTypeView;
    @Bind(R.id.nf_title_view)
    TextView nfTitleView;
    @Bind(R.id.publisher_view)
    TextView publisherView;
    @Bind(R.id.time_view)
    TextView timeView;
    @Bind(R.id.content_view)
    TextView contentView;
    @Bind(R.id.choose_list_view)
    MyListview chooseListView;

    /**
     * Created only in the non-"2" survey branches of initComponent; the confirm button reads its
     * checked options to build the submission.
     */
    private ParentChooseAdapter parentChooseAdapter;

    /**
     * Created only when CLIENT_ID is "2" and the notice is type 6; its items back both the result
     * summary and the tap-to-open option person list.
     */
    private TeacherChooserAdapter teacherChooserAdapter;

    @Bind(R.id.no_read_view)
    TextView noReadView;

    /**
     * Starts as the intent's parcel and is replaced in nfDetail by the notice the server returns,
     * so the click handlers always read the latest copy.
     */
    private Notification notificationInfo;

    @Bind(R.id.multi_choose_view)
    TextView multiChooseTipView;

    @Bind(R.id.select_result_tip_view)
    TextView selectResultTipView;
    @Bind(R.id.parent_view)
    RelativeLayout parentView;

    @Bind(R.id.pic_parent_view)
    LinearLayout picParentView;
    @Bind(R.id.pic_one_view)
    ImageView picOneView;
    @Bind(R.id.pic_two_view)
    ImageView picTwoView;
    @Bind(R.id.pic_three_view)
    ImageView picThreeView;

    /**
     * Combined with CLIENT_ID "2" in onCreate to decide whether teach_view becomes visible.
     */
    private boolean isMyNotification = false;

    private SetNfReadedPresenter setNfReadedPresenter;

    /**
     * Pixel side length of one square picture slot; it stays 0 until initImageHeight runs and is
     * then passed to BitmapUtil.getPicThum as the thumbnail size.
     */
    private int picWidth = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("通知详情");
        nfTypeView.setText("");
        // Both extras are read before the null check so the cleared text fields stay blank if the
        // page closes at once.
        notificationInfo = getIntent().getParcelableExtra("notice_info");
        isMyNotification = getIntent().getBooleanExtra("is_my_notification",false);
        publisherView.setText("");
        timeView.setText("");
        nfTitleView.setText("");
        // Without a notice nothing can be shown, so the page shows a toast and closes instead of
        // dereferencing null below.
        if (notificationInfo == null) {
            displayToast("通知信息错误");
            finish();
        } else {


            if(AppCommonValue.CLIENT_ID.equals("2") && isMyNotification){
                findViewById(R.id.teach_view).setVisibility(View.VISIBLE);
            }
            setNfReadedPresenter = new SetNfReadedPresenter(this);

            // The read call's reply arrives in nfDetail, which is the only caller of
            // initComponent, so counts and survey options appear only after the server answers.
            setNfReadedPresenter.setNfReaded(notificationInfo.getId());

            // Must run before initImageView because it computes picWidth, which sizes the
            // thumbnails requested there.
            initImageHeight();

            titleView.setText(notificationInfo.getTitle());
            nfTypeView.setText(Constants.NotificaTyleMap.get(notificationInfo.getType()));
            nfTitleView.setText(notificationInfo.getTitle());
            publisherView.setText(notificationInfo.getCreateUserFullName());
            // getUpdateTime is passed to Date(long), so it is read as milliseconds since the epoch
            // and shown as a year-month-day date.
            timeView.setText(DateUtil.DateToString(new Date(notificationInfo.getUpdateTime()), DateStyle.YYYY_MM_DD));
            contentView.setText(notificationInfo.getContent());



            List<Notification.Img> imgs = notificationInfo.getImgs();

            initImageView(imgs);
        }
    }


    /**
     * Builds the count label and, for type 6, the option list; it reads notificationInfo, so it
     * runs only after nfDetail has stored the server copy.
     */
    private void initComponent() {
        int count = 0;

        if (AppCommonValue.CLIENT_ID.equals("2")) {
            // The unread count is the default; type 6 replaces it with the not-fed-back count, and
            // a count of 0 or less shows the "all done" wording.
            count = notificationInfo.getNotReadNum();
            if(notificationInfo.getType() == 6){
                // 如果是调查问卷则显示有多少未反馈的
                count = notificationInfo.getNotFeedbackNum();
                if(count > 0){
                    noReadView.setText(count + "人未反馈");
                }else{
                    noReadView.setText("全部反馈");
                }
            }else{
                if (count > 0) {
                    noReadView.setText(count + "人未读");
                } else {
                    noReadView.setText("全部已读");
                }
            }

        }

        // Only type 6 gets an option list; other types leave chooseListView in its layout state.
        if (notificationInfo.getType() == 6) {
            chooseListView.setVisibility(View.VISIBLE);
            if (AppCommonValue.CLIENT_ID.equals("2")) {

                int allFeedbackCount = notificationInfo.getAllFeedbackNum();

                int noFeedBackCount = notificationInfo.getNotFeedbackNum();

                selectResultTipView.setVisibility(View.VISIBLE);
                // 点击选项后打开选择了该选项的人员列表
                teacherChooserAdapter = new TeacherChooserAdapter(this);
                teacherChooserAdapter.addAll(notificationInfo.getOptions());
                chooseListView.setAdapter(teacherChooserAdapter);
                chooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SelectOption selectOption = teacherChooserAdapter.getItem(position);
                        int optionId = selectOption.getId();
                        String optionName = selectOption.getRank();
                        Intent intent = new Intent(NotificationDetailActivity.this, OptionPersonActivity.class);
                        intent.putExtra("notice_id", notificationInfo.getId());
                        intent.putExtra("option_id", optionId);
                        intent.putExtra("option_name", optionName);
                        startActivity(intent);
                    }
                });

                StringBuilder result = new StringBuilder();
                // The first number is the total, the second is total minus not fed back; with 30
                // and 5 the prefix reads 30份问卷已反馈25份 followed by a comma.
                result.append(String.format("%1$d份问卷已反馈%2$d份,", allFeedbackCount,allFeedbackCount - noFeedBackCount));
                for (SelectOption option : teacherChooserAdapter.getList()) {
                    if (option.getRatio() > 0) {
                        // Ratios are fractions, so they are scaled by 100 and truncated toward
                        // zero; a ratio of 0.456 shows as 45, and options at 0 are left out.
                        String tip = String.format(getString(R.string.choose_result_tip), option.getRank(), (int) (option.getRatio() * 100));
                        result.append(tip).append(",");
                    }
                }
                LogUtil.d("The ResultTip:" + result.toString());
                // 显示各选项的选择占比
                selectResultTipView.setText("");
                if (result.length() == 0) {
                    selectResultTipView.setVisibility(View.GONE);
                } else {
                    // Every appended piece ends with a comma, so cutting at the last comma drops
                    // only the trailing one; "a,b," becomes "a,b" before it is wrapped in
                    // brackets.
                    String resultTip = result.substring(0, result.lastIndexOf(","));
                    selectResultTipView.setText("(" + resultTip + ")");
                }

            } else {
                // A user who has already answered sees the options in their selected state with no
                // click listener or confirm area, so the answer can't be changed here.
                if(notificationInfo.isHasFeedBack()){
                    // 如果是已经反馈了

                    parentChooseAdapter = new ParentChooseAdapter(this);
                    parentChooseAdapter.setHasSelected(true);
                    parentChooseAdapter.addAll(notificationInfo.getOptions());
                    chooseListView.setAdapter(parentChooseAdapter);

                }else{
                    // 调查问卷的选择框选择，并且点击确认按钮提交反馈，保存成功后当前activity可以直接finish
                    parentView.setVisibility(View.VISIBLE);
                    parentChooseAdapter = new ParentChooseAdapter(this);
                    parentChooseAdapter.addAll(notificationInfo.getOptions());
                    chooseListView.setAdapter(parentChooseAdapter);
                    chooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 改变选择框的选中状态
                            SelectOption selectOption = parentChooseAdapter.getItem(position);

                            // For single choice the checked set is cleared first, so only the
                            // tapped option stays checked; for multiple choice the tap is added to
                            // what is already checked.
                            if (!notificationInfo.isDulSelect()) {
                                // 单选
                                parentChooseAdapter.clearCheckedList();
                            }
                            parentChooseAdapter.setSeclectItem(position);
                            parentChooseAdapter.notifyDataSetChanged();
                        }
                    });

                    // The multi-choice hint appears only when several options may be chosen.
                    if(notificationInfo.isDulSelect()){
                        multiChooseTipView.setVisibility(View.VISIBLE);
                    }
                }

            }


        }


    }

    /** 初始化图片容器显示图片的数量*/
    private void initImageView(List<Notification.Img> imgs) {
        // INVISIBLE rather than GONE keeps each unused slot's space, so one or two pictures keep
        // the same square size and left position as three.
        picOneView.setVisibility(View.INVISIBLE);
        picTwoView.setVisibility(View.INVISIBLE);
        picThreeView.setVisibility(View.INVISIBLE);
        picParentView.setVisibility(View.VISIBLE);
        // A null or empty list hides the whole picture row.
        if (imgs == null || imgs.size() == 0) {
            picParentView.setVisibility(View.GONE);
        } else if (imgs.size() == 1) {
            picOneView.setVisibility(View.VISIBLE);
            Glide.with(this).load(BitmapUtil.getPicThum(imgs.get(0).getImgUrl(), picWidth)).placeholder(R.mipmap.head_class).centerCrop().error(R.mipmap.head_class).into(picOneView);
        } else if (imgs.size() == 2) {
            picOneView.setVisibility(View.VISIBLE);
            picTwoView.setVisibility(View.VISIBLE);
            Glide.with(this).load(BitmapUtil.getPicThum(imgs.get(0).getImgUrl(), picWidth)).placeholder(R.mipmap.head_class).centerCrop().error(R.mipmap.head_class).into(picOneView);
            Glide.with(this).load(BitmapUtil.getPicThum(imgs.get(1).getImgUrl(), picWidth)).placeholder(R.mipmap.head_class).centerCrop().error(R.mipmap.head_class).into(picTwoView);
        } else if (imgs.size() >= 3) {
            picOneView.setVisibility(View.VISIBLE);
            picTwoView.setVisibility(View.VISIBLE);
            picThreeView.setVisibility(View.VISIBLE);
            Glide.with(this).load(BitmapUtil.getPicThum(imgs.get(0).getImgUrl(), picWidth)).placeholder(R.mipmap.head_class).centerCrop().error(R.mipmap.head_class).into(picOneView);
            Glide.with(this).load(BitmapUtil.getPicThum(imgs.get(1).getImgUrl(), picWidth)).placeholder(R.mipmap.head_class).centerCrop().error(R.mipmap.head_class).into(picTwoView);
            Glide.with(this).load(BitmapUtil.getPicThum(imgs.get(2).getImgUrl(), picWidth)).placeholder(R.mipmap.head_class).centerCrop().error(R.mipmap.head_class).into(picThreeView);
        }
    }


    /** 初始化图片容器高度 因为是方形图片所以 根据屏幕宽度设置为相等值*/
    private void initImageHeight() {
        final ViewGroup.LayoutParams params = picParentView.getLayoutParams();
        // Screen width minus 60 dp of margins is split three ways; on a 1080 px screen where 60 dp
        // is 180 px each slot is 300 px, and that value becomes the row height so the slots are
        // square.
        picWidth = (DeviceUtil.getWidth(this) - DeviceUtil.dp2px(this, 60)) /3;
        params.height= picWidth;
    }


    /**
     * Stores the returned notice and builds the rest of the page only when the reply reports
     * success; exceptions inside the try are printed and the page keeps the intent's data.
     */
    @Override
    public void nfDetail(OneNFResultInfo result) {
        LogUtil.d("已读成功");
        try {
            if(isRequestSuccess(result.getMessages())){
                notificationInfo = result.getData().getResponse().getNotice();

                initComponent();

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        result.getData().getResponse().getNotice();
    }

    // 当提交调查问卷成功时
    @Override
    public void feedbackSuccess(OperatorResult resultInfo) {
        try {
            if(isRequestSuccess(resultInfo.getMessages())){
                displayToast("选择成功");
                // Listeners subscribed for the "survey_feed_back_success" key receive the notice,
                // and the page then closes, as the submission is finished.
                BusProvider.getInstance().post("survey_feed_back_success",notificationInfo);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    /**
     * One handler covers the navigation buttons, survey confirmation and the three picture slots,
     * switching on the clicked view's id.
     */
    @OnClick({R.id.look_btn, R.id.notice_btn,R.id.confirm_select_btn,R.id.pic_one_view,R.id.pic_two_view,R.id.pic_three_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.look_btn:
                // 该通知的已读未读详情
                Intent intent = new Intent(NotificationDetailActivity.this, NfNoReadPersonActivity.class);
                intent.putExtra("notice_id", notificationInfo.getId());
                // 表示如果是调查问卷页面
                if(notificationInfo.getType() == 6){
                    intent.putExtra("is_feed_back_query",true);
                }
                startActivity(intent);
                break;
            case R.id.notice_btn:
                Intent noticeIntent = new Intent(NotificationDetailActivity.this, NfRemindActivity.class);
                noticeIntent.putExtra("notice_id", notificationInfo.getId());
                startActivity(noticeIntent);
                break;
            case R.id.confirm_select_btn:
                // 调查问卷的确认选择
                if(parentChooseAdapter.getCheckedItemInfos().size() == 0){
                    displayToast("请选择选项");
                }else{
                    StringBuilder sb = new StringBuilder();
                    for(SelectOption option : parentChooseAdapter.getCheckedItemInfos()){
                        sb.append(option.getId()).append(",");
                    }
                    // Option ids are joined with commas and the trailing comma is cut, so checked
                    // ids 3 and 7 become "3,7"; the class id comes from the logged-in user's info
                    // held by BabyApplication.
                    String optionIds = sb.toString().substring(0,sb.lastIndexOf(","));

                    LogUtil.d("OptionIds:" + optionIds);
                    // 提交调查问卷
                    setNfReadedPresenter.feedbackSurvey(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(),
                            notificationInfo.getId(),optionIds);
                }

                break;
            // Each slot passes its index so the preview opens on the same picture.
            case R.id.pic_one_view:
                picPreview(0);
                break;
            case R.id.pic_two_view:
                picPreview(1);
                break;
            case R.id.pic_three_view:
                picPreview(2);
                break;
        }
    }

    /** 点击图片预览*/
    private void picPreview(int position) {
        List<Notification.Img> imgs = notificationInfo.getImgs();
        // All picture URLs are collected in order, so the index from the tapped slot matches its
        // position in the list the preview receives.
        if(imgs != null && imgs.size() > 0){
            ArrayList<String> urls = new ArrayList<>();
            for(Notification.Img img : imgs){
                urls.add(img.getImgUrl());
            }
            Intent intent = new Intent(this,SharePicPrevewActivity.class);
            intent.putExtra("is_local_picture",false);
            intent.putExtra("news_pic_list",urls);
            intent.putExtra("preview_pager_index",position);
            startActivity(intent);
        }
    }
}

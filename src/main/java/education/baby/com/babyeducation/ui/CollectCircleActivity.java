/*
 * Lets a user save a class-circle post, passed in as a parcelable, into the growth record.
 * onCreate calls initData first, which reads the item and fills the pics list from the item's
 * type: type 1 gives its photo list, type 3 gives its single record picture, and type 2 hides the
 * grid. The pics list then goes to a NewsPicAdatper grid. Deleting through the adapter's dialog or
 * the delete_pic_url bus event shrinks that same list and closes the screen once it is empty. The
 * confirm button sends the item through SendNewsPresenter, and a successful reply posts
 * class_circle_success and opens GrowUpActivity.
 */
package education.baby.com.babyeducation.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NewsPicAdatper;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.SendNewsPresenter;
import education.baby.com.babyeducation.utils.CommonUtils;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:收藏班级圈内容到成长记录
 */
public class CollectCircleActivity extends BaseActivity implements SendNewsPresenter.SendNewsView {
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.news_content_view)
    EditText newsContentView;
    @Bind(R.id.news_states_group)
    RadioGroup newsStatesGroup;
    @Bind(R.id.pic_grid_view)
    GridView picGridView;
    //是否是视频状态
    private boolean isVideo = false;
    /**
     * The grid adapter receives pics once through setPics, and each later change to pics is
     * followed by notifyDataSetChanged rather than another setPics call.
     */
    private NewsPicAdatper picAdatper;
    private SendNewsPresenter sendNewsPresenter;
    //是否隐藏
    private boolean isHidden = true;
    //班级圈对象
    private ClassCircleItem classCircleItem;
    //图片视频数组
    private List<String> pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_news);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // delete_pic_url and delete_video events only while this screen exists.
        BusProvider.getInstance().register(this);
        sendNewsPresenter = new SendNewsPresenter(this);
        //初始化数据
        initData();
        titleView.setText("收藏到成长记录");
        picAdatper = new NewsPicAdatper(this, picGridView, getGridViewMaxHeight());
        picAdatper.setPics(pics);
        picAdatper.setIsShowAddBtn(false);
        picGridView.setAdapter(picAdatper);
        picAdatper.notifyDataSetChanged();
        // The adapter is told false even for a type 3 item; isVideo only switches the delete
        // prompt and the preview branch below.
        picAdatper.setIsVideo(false);
        //将公开选项隐藏，私密选项不可更改
        findViewById(R.id.public_state_view).setVisibility(View.INVISIBLE);
        RadioButton privateStateBox = (RadioButton) findViewById(R.id.private_state_view);
        privateStateBox.setButtonDrawable(R.mipmap.btn_single);
        privateStateBox.setEnabled(false);
        picAdatper.setOnItemClick(new NewsPicAdatper.OnItemClick() {
            @Override
            public void addPic() {
            }

            @Override
            public void delete(final int position) {
                String msg = "确定删除图片吗？";
                if (isVideo) {
                    msg = "确定删除视频吗？";
                }
                // Asks for confirmation first. The second listener removes the entry at position,
                // and removing the last one closes the screen because nothing would be left to
                // save.
                DialogUtil.getCommonDialog(CollectCircleActivity.this, "", msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pics.remove(position);
                        dialogInterface.dismiss();
                        if (pics.size() == 0) {
                            CollectCircleActivity.this.finish();
                        } else {
                            picAdatper.notifyDataSetChanged();
                        }
                    }
                }).show();
            }

            @Override
            public void preview(int position) {
                // For a video post the tapped index is ignored and the record video URL is played;
                // otherwise the whole list plus the tapped index goes to the preview screen.
                if (isVideo) {
                    //跳转到视频播放界面
                    Utils.playVideo(CollectCircleActivity.this, classCircleItem.getRecordVideo());
                } else {
                    //跳转到图片预览界面
                    Intent intent = new Intent(CollectCircleActivity.this, SharePicPrevewActivity.class);
                    // The cast holds because initData only ever assigns pics a new ArrayList.
                    intent.putStringArrayListExtra("news_pic_list", (ArrayList<String>) pics);
                    intent.putExtra("preview_pager_index", position);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View view) {
        // Hides the keyboard before either button is handled.
        CommonUtils.hideSoftInput(newsContentView.getContext(), newsContentView);
        switch (view.getId()) {
            case R.id.confirm_btn:
                String recordText = newsContentView.getText().toString();
                int type = classCircleItem.getType();
                StringBuilder sb = new StringBuilder();
                String pictures = "";
                // Type 3 sends the record picture unchanged, type 1 joins pics, and type 2 leaves
                // pictures as the empty string.
                if (type == 3) {
                    pictures = classCircleItem.getRecordPic();
                } else if (type == 1) {
                    for (String url : pics) {
                        sb.append(url).append(",");
                    }
                    // Strips the trailing comma: ["a.jpg","b.jpg"] builds "a.jpg,b.jpg," and
                    // becomes "a.jpg,b.jpg"; an empty pics list skips this and keeps "".
                    if (sb.length() > 0) {
                        pictures = sb.toString().substring(0, sb.length() - 1);
                    }
                }
                LogUtil.d("-----------------ddd:" + type + " -----" + pictures);
                // Class and student ids come from the logged-in user's info. isHidden stays true
                // because the public option is hidden, and the item's id, video and type are
                // forwarded unchanged.
                sendNewsPresenter.sendNews(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(), classCircleItem.getId()
                        , isHidden, pictures, recordText, classCircleItem.getRecordVideo(),
                        BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(), type);
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    /**
     * 删除图片
     */
    @Subscribe(tags = {
            @Tag("delete_pic_url")
    })
    public void deletePic(String url) {
        // remove(Object) drops the first entry equal to the URL. An emptied list resets the video
        // flag and closes the screen.
        pics.remove(url);
        if (pics.size() == 0) {
            isVideo = false;
            picAdatper.setIsVideo(isVideo);
            finish();
        } else {
            picAdatper.notifyDataSetChanged();
        }
    }

    /**
     * 删除视频
     */
    @Subscribe(tags = {
            @Tag("delete_video")
    })
    public void deleteVideo(String url) {
        LogUtil.d("deleteVideo");
        // A post has only one video, so deleting it leaves nothing to save.
        finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String content = getIntent().getStringExtra("news_content");
        if (!TextUtils.isEmpty(content)) {
            newsContentView.setText(content);
        }
        // A missing item shows an error and finishes, leaving pics unset.
        classCircleItem = getIntent().getParcelableExtra("class_circle_item");
        if (classCircleItem == null) {
            displayToast("参数错误");
            finish();
        } else {
            pics = new ArrayList<>();
            // Type 2 has no media, type 1 copies every photo URL, and type 3 marks video mode with
            // its single record picture; any other type finishes with an error.
            if (classCircleItem.getType() == 2) {
                picGridView.setVisibility(View.GONE);
            } else if (classCircleItem.getType() == 1) {
                pics.addAll(classCircleItem.getPics());
            } else if (classCircleItem.getType() == 3) {
                isVideo = true;
                pics.add(classCircleItem.getRecordPic());
            } else {
                finish();
                displayToast("参数错误");
                return;
            }
            LogUtil.d("------------PicSize:" + pics.size());
        }
    }

    @Override
    public void sendSuccess(OperatorResult result) {
        try {
            // Acts only when the reply's messages report success. Any exception while reading the
            // reply, for example a missing field, is routed to requestFailure.
            if (isRequestSuccess(result.getMessages())) {
                displayToast("收藏成功");
                // Posts the saved item under class_circle_success for bus subscribers before
                // moving to GrowUpActivity and closing this screen.
                BusProvider.getInstance().post("class_circle_success", classCircleItem);
                //跳转到成长记录界面
                startActivity(new Intent(this, GrowUpActivity.class));
                finish();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }
}

/*
 * Composes a class-circle post from text, up to nine picture paths or one video with its
 * thumbnail, and a public or private choice, then sends it through SendNewsPresenter. initData
 * reads the intent extras first and sets the pics list and mode flags that the adapter and onClick
 * rely on: a collect mode that reposts an existing post's pictures as private, and a video mode
 * where pics holds the thumbnail. The pics list is changed in place by the grid's delete and add
 * actions and by two RxBus subscriptions, after which the adapter is only notified. Bus
 * registration in onCreate is undone in onDestroy, and a successful send posts bus events and
 * closes the screen.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NewsPicAdatper;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.SendNewsPresenter;
import education.baby.com.babyeducation.ui.video.VideoPlayerActivity;
import education.baby.com.babyeducation.utils.CommonUtils;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SendNewsActivity extends BaseActivity implements SendNewsPresenter.SendNewsView {


    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.news_content_view)
    EditText newsContentView;
    @Bind(R.id.pic_grid_view)
    GridView picGridView;
    @Bind(R.id.news_states_group)
    RadioGroup newsStatesGroup;

    /**
     * Grid adapter given the pics list and the isVideo and isShowAddBtn flags; every change to
     * these below is followed by notifyDataSetChanged.
     */
    private NewsPicAdatper picAdatper;
    /**
     * Selected picture paths; in video mode its first item is the video's thumbnail. Not null once
     * initData has run.
     */
    private ArrayList<String> pics;
    /**
     * True when the intent asks to collect an existing post; this requires class_circle_id and
     * makes the post private.
     */
    private boolean isCollectOp = false;
    /**
     * Post being collected; 0 counts as missing and makes initData close the screen.
     */
    private int classCircleId;
    private SendNewsPresenter sendNewsPresenter;
    private String videoPath = null;
    /**
     * Whether the grid shows an add tile; set false when nine or more pictures are given, in
     * collect mode and in video mode, and true again once the list empties.
     */
    private boolean isShowAddBtn = true;
    private boolean isVideo = false;
    /**
     * Sent as the post's visibility; set by the radio group, forced true in collect mode and false
     * when CLIENT_ID is "2".
     */
    private boolean isHidden = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_news);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        sendNewsPresenter = new SendNewsPresenter(this);
        // initData must run before the adapter is built below, since it creates pics and sets
        // isShowAddBtn and isVideo, which the adapter receives.
        initData();
        titleView.setText("班级圈");
        confirmBtn.setText("发送");

        picAdatper = new NewsPicAdatper(this, picGridView, getGridViewMaxHeight());
        picAdatper.setPics(pics);
        picAdatper.setIsShowAddBtn(isShowAddBtn);
        picGridView.setAdapter(picAdatper);
        picAdatper.setIsVideo(isVideo);
        picAdatper.notifyDataSetChanged();

        newsStatesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.public_state_view) {
                    //公开
                   isHidden = false;
                } else if (checkedId == R.id.private_state_view) {
                    //私密
                    isHidden = true;
                }
            }
        });
        // Runs after initData, so for CLIENT_ID "2" the post is public even in collect mode; the
        // public button is hidden and the private one becomes a disabled, relabeled marker,
        // leaving no way to change isHidden.
        if(AppCommonValue.CLIENT_ID.equals("2")){
            isHidden = false;
            findViewById(R.id.public_state_view).setVisibility(View.INVISIBLE);
            RadioButton rb = (RadioButton) findViewById(R.id.private_state_view);
            rb.setButtonDrawable(R.mipmap.btn_single);
            rb.setText("班级圈公开");
            rb.setEnabled(false);
        }

        picAdatper.setOnItemClick(new NewsPicAdatper.OnItemClick() {
            @Override
            public void delete(final int position) {
                // Deletion waits for the dialog's second button; the first only dismisses. When
                // the last item goes, the grid returns to picture mode with the add tile shown, so
                // pictures can be added again even after a video.
                String msg = "确定删除图片吗？";
                if (isVideo) {
                    msg = "确定删除视频吗？";
                }
                DialogUtil.getCommonDialog(SendNewsActivity.this,
                        "",
                        msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pics.remove(position);
                                if (pics.size() == 0) {
                                    isVideo = false;
                                    isShowAddBtn = true;
                                    picAdatper.setIsVideo(isVideo);
                                    picAdatper.setIsShowAddBtn(isShowAddBtn);
                                }
                                picAdatper.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).show();

            }

            @Override
            public void addPic() {
                getPicture();
            }

            @Override
            public void preview(int position) {
                // In video mode any tile plays videoPath; otherwise the picture preview opens at
                // the tapped tile's index within pics.
                if (isVideo) {
                    Intent intent = new Intent(SendNewsActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("video_path", videoPath);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SendNewsActivity.this, SharePicPrevewActivity.class);
                    intent.putStringArrayListExtra("news_pic_list", pics);
                    intent.putExtra("preview_pager_index", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one getPicture starts the selector with.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // The selector started with pics as its preselection, so its result replaces the
                // whole list rather than adding to it; an empty result keeps the old list and
                // shows a toast.
                if (mSelectPath.size() > 0) {
                    pics.clear();
                    pics.addAll(mSelectPath);
                    picAdatper.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "未选择照片", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    private void getPicture() {
        // Opens the multi-select picker without the camera, preselected with the current pics and
        // capped at nine, the same count initData uses to hide the add tile.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // 已经选中的图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, pics);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);

        startActivityForResult(intent, 2);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so bus events stop reaching a closed screen.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.cancel_btn, R.id.confirm_btn})
    public void onClick(View view) {
        // The keyboard is hidden before either button acts.
        CommonUtils.hideSoftInput(newsContentView.getContext(), newsContentView);
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                String recordText = newsContentView.getText().toString();
                String stage = "";
                //视频发布接口
                if (videoPath != null && isVideo) {
                    //stage为缩略图
                    stage = pics.get(0);
                    // Video mode needs both the path and the flag; pics.get(0) is the thumbnail
                    // whose presence initData checks, and the delete paths clear isVideo whenever
                    // pics empties.
                    sendNewsPresenter.sendVideos(recordText, isHidden, videoPath, stage);
                } else {
                    // Type 2 marks a text-only share, while the collect branch sends 1. Only the
                    // text-only branch insists on text, so a picture or collect post may go out
                    // with empty text.
                    int type = 2;
                    // In collect mode the paths are joined into one comma-separated string, e.g.
                    // [a.jpg, b.jpg] becomes "a.jpg,b.jpg", and sent with the class and student
                    // ids from the application's user info.
                    if (pics.size() > 0 && isCollectOp) {
                        // Collecting: the pictures are the post's own, already uploaded; favId names that post.
                        sendNewsPresenter.sendNews(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(), classCircleId,
                                isHidden, TextUtils.join(",", pics), recordText, "", BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(), 1);
                    } else if (pics.size() > 0) {
                        //类型为图片
                        sendNewsPresenter.sendPics(recordText, isHidden, pics);
                    } else {
                        if (TextUtils.isEmpty(recordText)) {
                            displayToast("请输入分享内容");
                        } else {
                            //类型为分享
                            sendNewsPresenter.sendNews(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(), classCircleId,
                                    isHidden, "", recordText, "", BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(), type);
                        }
                    }
                }

                break;
        }
    }

    @Subscribe(
            tags = {
                    @Tag("delete_pic_url")
            }
    )
    public void deletePic(final String pic) {
        // Removes by value, so a path not in the list changes nothing; an emptied list returns the
        // grid to picture mode with the add tile.
        pics.remove(pic);
        if (pics.size() == 0) {
            isVideo = false;
            isShowAddBtn = true;
            picAdatper.setIsVideo(isVideo);
            picAdatper.setIsShowAddBtn(isShowAddBtn);
        }
        picAdatper.notifyDataSetChanged();
    }

    @Subscribe(
            tags = {
                    @Tag("delete_video")
            }
    )
    public void deleteVideo(String path) {
        LogUtil.d("deleteVideo");
        // Clears pics, thumbnail included, only when the posted path is the video being sent; in
        // either case an empty list ends video mode.
        if (videoPath != null && videoPath.equals(path)) {
            pics.clear();
        }
        if (pics.size() == 0) {
            isVideo = false;
            isShowAddBtn = true;
            picAdatper.setIsVideo(isVideo);
            picAdatper.setIsShowAddBtn(isShowAddBtn);
        }
        picAdatper.notifyDataSetChanged();
    }

    private void initData() {
        // Every extra is optional; with none the screen starts as an empty picture post with
        // isHidden false.
        String content = getIntent().getStringExtra("news_content");
        if (!TextUtils.isEmpty(content)) {
            newsContentView.setText(content);
        }

        pics = getIntent().getStringArrayListExtra("news_pic_list");
        if (pics == null) {
            pics = new ArrayList<String>();
        }

        // Nine or more given pictures hide the add tile, nine being the picker's limit.
        if (pics.size() >= 9) {
            isShowAddBtn = false;
        }
        isCollectOp = getIntent().getBooleanExtra("is_collect_op", false);
        if (isCollectOp) {
            classCircleId = getIntent().getIntExtra("class_circle_id", 0);
            // A collect without a post id is rejected with a toast and finish, and the return
            // skips the video checks below.
            if (classCircleId == 0) {
                displayToast("参数错误");
                finish();
                return;
            }
            findViewById(R.id.public_state_view).setVisibility(View.INVISIBLE);
            RadioButton rb = (RadioButton) findViewById(R.id.private_state_view);
            rb.setButtonDrawable(R.mipmap.btn_single);
            // A collected post is private only.
            rb.setChecked(true);
            isHidden = true;
            titleView.setText("收藏到成长记录");
            isShowAddBtn = false;
        }

        // Video mode needs a video path and at least one entry in pics to serve as its thumbnail;
        // otherwise the screen closes.
        if (getIntent().getBooleanExtra("is_video_res", false)) {
            isShowAddBtn = false;
            isVideo = true;
            videoPath = getIntent().getStringExtra("video_path");
            if (videoPath == null || pics.size() == 0) {
                displayToast("参数错误");
                finish();
            }
        }
    }

    public void sendSuccess(OperatorResult info) {
        try {
            // Only a successful reply shows the toast and closes the screen; the class-circle
            // event is posted only for public posts, while update_grouwp is posted for every
            // successful send. An exception while reading the reply goes to the inherited
            // requestFailure.
            if (isRequestSuccess(info.getMessages())) {
                displayToast("发送成功");
                if (!isHidden) {
                    BusProvider.getInstance().post("send_classcircle_success", "DD");
                }
                BusProvider.getInstance().post("update_grouwp", "DD");
                finish();
            }

        } catch (Exception e) {
            requestFailure();
        }
    }

}

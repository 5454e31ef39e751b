/*
 * Lets a user save album photos, passed in as the news_pic_list string list, into the growth
 * record as a hidden type 1 entry. initData loads the text and the list from the intent. onCreate
 * then shows the list in a NewsPicAdatper grid with no add button. Both the adapter's delete
 * dialog and the delete_pic_url bus event shrink that same list and close the screen once it
 * empties. The confirm button joins the remaining URLs with commas and sends them through
 * SendNewsPresenter, and sendSuccess closes the screen when the server reports success.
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
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.SendNewsPresenter;
import education.baby.com.babyeducation.utils.CommonUtils;
import education.baby.com.babyeducation.utils.DialogUtil;

import java.util.ArrayList;

/**
 * Description:收藏相册发到成长记录
 */
public class CollectPhotoActivity extends BaseActivity implements SendNewsPresenter.SendNewsView {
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
    private NewsPicAdatper picAdatper;



    private SendNewsPresenter sendNewsPresenter;
    /**
     * Taken straight from the intent extra; the grid, the preview and the send step all read this
     * one list.
     */
    private ArrayList<String> pics;
    //是否隐藏
    private boolean isHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_news);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy so deletePic only receives bus events while the
        // screen is alive.
        BusProvider.getInstance().register(this);
        sendNewsPresenter = new SendNewsPresenter(this);
        //将公开选项隐藏，私密选项不可更改
        findViewById(R.id.public_state_view).setVisibility(View.INVISIBLE);
        RadioButton privateStateBox = (RadioButton) findViewById(R.id.private_state_view);
        privateStateBox.setButtonDrawable(R.mipmap.btn_single);
        privateStateBox.setEnabled(false);
        // Runs before the adapter is created because the adapter needs pics; on a missing list it
        // has already called finish.
        initData();
        titleView.setText("收藏到成长记录");
        confirmBtn.setText("保存");
        // The grid's maximum height comes from getGridViewMaxHeight, and the add button is turned
        // off because this screen only trims the passed-in photos.
        picAdatper = new NewsPicAdatper(this, picGridView, getGridViewMaxHeight());
        picAdatper.setPics(pics);
        picAdatper.setIsShowAddBtn(false);
        picGridView.setAdapter(picAdatper);
        picAdatper.notifyDataSetChanged();
        picAdatper.setIsVideo(false);
        picAdatper.setOnItemClick(new NewsPicAdatper.OnItemClick() {
            @Override
            public void addPic() {
            }

            @Override
            public void delete(final int position) {
                String msg = "确定删除图片吗？";
                DialogUtil.getCommonDialog(CollectPhotoActivity.this, "", msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Removes the tapped position after the dialog closes. Emptying the list
                        // finishes the screen, since a save with no photos is pointless.
                        pics.remove(position);
                        if (pics.size() == 0) {
                            CollectPhotoActivity.this.finish();
                        } else {
                            picAdatper.notifyDataSetChanged();
                        }
                    }
                }).show();
            }

            @Override
            public void preview(int position) {
                //跳转到图片预览界面
                Intent intent = new Intent(CollectPhotoActivity.this, SharePicPrevewActivity.class);
                // Passes the whole list and the tapped index so the preview can open on that
                // photo.
                intent.putStringArrayListExtra("news_pic_list", pics);
                intent.putExtra("preview_pager_index", position);
                startActivity(intent);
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
        // Closes the keyboard before either confirm or cancel is handled.
        CommonUtils.hideSoftInput(newsContentView.getContext(), newsContentView);
        switch (view.getId()) {
            case R.id.confirm_btn:
                String recordText = newsContentView.getText().toString();
                // Album photos are always sent as type 1.
                int type = 1;
                StringBuilder sb = new StringBuilder();
                for (String url : pics) {
                    sb.append(url).append(",");
                }
                // Drops the final comma: ["x.jpg","y.jpg"] builds "x.jpg,y.jpg," and becomes
                // "x.jpg,y.jpg".
                String pictures = sb.toString().substring(0, sb.length() - 1);
                // The entry has no source item or video, so it sends id 0 and an empty video
                // string; class and student ids come from the logged-in user.
                sendNewsPresenter.sendNews(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(), 0, isHidden, pictures, recordText, "",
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
        // remove(Object) deletes the first matching URL, and an empty list closes the screen.
        pics.remove(url);
        if (pics.size() == 0) {
            finish();
        } else {
            picAdatper.notifyDataSetChanged();
        }
    }

    private void initData() {
        String content = getIntent().getStringExtra("news_content");
        if (!TextUtils.isEmpty(content)) {
            newsContentView.setText(content);
        }
        // The send step iterates this list, so a missing extra shows an error and finishes.
        pics = getIntent().getStringArrayListExtra("news_pic_list");
        if (pics == null) {
            displayToast("参数错误");
            finish();
        }
    }

    @Override
    public void sendSuccess(OperatorResult result) {
        try {
            // Closes only on a successful reply; any exception while reading it goes to
            // requestFailure.
            if (isRequestSuccess(result.getMessages())) {
                displayToast("发送成功");
                finish();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

}

/*
 * Shows one class-circle post in full and lets the user share it, comment on it, reply to or
 * delete comments, and delete the post if they wrote it. onCreate reads the post id from the
 * intent, builds a GrowUpEditPresenter and a CirclePresenter with this activity as their view, and
 * asks for the post by id. The loaded post is expected to arrive through getClassCircle, which
 * stores it in circleItem and calls initData to fill every view. Comment input goes through
 * CirclePresenter, and its results come back through the addComment and deleteComment callbacks.
 * These callbacks change the post's own comment list and then refresh the views from it.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.CommentAdapter;
import education.baby.com.babyeducation.adapter.FavortListAdapter;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.config.CommentConfig;
import education.baby.com.babyeducation.dialog.CommentDialog;
import education.baby.com.babyeducation.dialog.ShareDialog;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.CommentBean;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCircleResult;
import education.baby.com.babyeducation.entry.NetworkEntry.CommentOperationResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OneCircleItemResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.PraiseOperationResult;
import education.baby.com.babyeducation.entry.PraiseBean;
import education.baby.com.babyeducation.entry.ShareEntry;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.models.images.GlideRoundTransform;
import education.baby.com.babyeducation.presenter.CirclePresenter;
import education.baby.com.babyeducation.presenter.GrowUpEditPresenter;
import education.baby.com.babyeducation.spannable.ISpanClick;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.CommonUtils;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.ShareUtils;
import education.baby.com.babyeducation.utils.StringUtils;
import education.baby.com.babyeducation.utils.Utils;
import education.baby.com.babyeducation.view.ExPandTextView;
import education.baby.com.babyeducation.view.classcircle.CommentListView;
import education.baby.com.babyeducation.view.classcircle.FavortListView;
import education.baby.com.babyeducation.view.classcircle.MultiImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班级圈  文章详情界面
 *
 */
public class CircleDetailActivity extends BaseActivity implements GrowUpEditPresenter.GrowUpEditView,
        CirclePresenter.ClassCircleView {

    /**
     * Both adapters are created again on every initData call, so each rebuild replaces the
     * adapters the list views held before.
     */
    CommentAdapter commentAdapter;
    FavortListAdapter favortListAdapter;
    @Bind(R.id.content_item_view)
    ExPandTextView contentItemView;
    @Bind(R.id.favort_listview)
    FavortListView favortListview;
    @Bind(R.id.name_item_view)
    TextView nameItemView;
    /**
     * Null until a successful load in getClassCircle; initData dereferences it without a check,
     * while the share button tests it first.
     */
    private ClassCircleItem circleItem;
    @Bind(R.id.time_item_view)
    TextView timeItemView;
    @Bind(R.id.delete_item_btn)
    TextView deleteItemBtn;
    @Bind(R.id.head_item_view)
    ImageView headItemView;
    @Bind(R.id.lin_dig)
    View linDig;
    @Bind(R.id.state_view)
    TextView stateView;
    @Bind(R.id.multiImagView)
    MultiImageView multiImagView;
    @Bind(R.id.video_view)
    ImageView videoView;
    @Bind(R.id.video_parent_view)
    RelativeLayout videoParentView;
    @Bind(R.id.comment_list_view)
    CommentListView commentListView;
    @Bind(R.id.digCommentBody)
    LinearLayout digCommentBody;
    @Bind(R.id.bottom_view)
    LinearLayout bottomView;
    @Bind(R.id.comment_edit_view)
    EditText commentEditView;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.share_tbn)
    TextView shareBtn;
    @Bind(R.id.comment_btn)
    TextView commentBtn;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;

    private GrowUpEditPresenter growUpEditPresenter;
    private CirclePresenter mPresenter;
    /**
     * -1 marks a missing "class_circle_id" extra; onCreate uses it as its default and checks for
     * it.
     */
    private int circleId = -1;
    //当前班级圈评论操作配置
    private CommentConfig mCommentConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        // Binding has to follow setContentView so the @Bind fields find their views in the
        // inflated layout.
        ButterKnife.bind(this);
        //初始化一些活动状态
        circleId = getIntent().getIntExtra("class_circle_id", -1);
        // Without an id there is nothing to load: the screen shows a toast and closes, and the
        // else branch keeps the presenters and listeners from being set up.
        if(circleId == -1){
            displayToast("参数错误");
            finish();
        } else{
            titleView.setText("详情");
            cancelBtn.setText("完成");
            // Only the left button (relabelled "完成", done) is used here; the right one is hidden
            // but keeps its space.
            confirmBtn.setVisibility(View.INVISIBLE);
            growUpEditPresenter = new GrowUpEditPresenter(this);
            mPresenter = new CirclePresenter(this);
            growUpEditPresenter.getOneCircle(circleId);
            // Enter sends the typed comment. It first hides the input bar and keyboard, then
            // passes the text and mCommentConfig to the presenter. mCommentConfig holds whatever
            // updateEditTextBodyVisible stored last.
            commentEditView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        setSoftInputVisible(View.GONE);
                        String content = commentEditView.getText().toString();
                        // An empty field still consumes Enter, so no newline is inserted and
                        // nothing is sent.
                        if (TextUtils.isEmpty(content))
                            return true;
                        mPresenter.addComment(content, mCommentConfig);
                        handled = true;
                    }
                    return handled;
                }
            });
            growUpEditPresenter.getOneCircle(circleId);
        }
    }

    /**
     * 根据当前的评论操作情况，显示评论输入框
     * @param visible  当前评论输入框的可视效果
     */
    private void  setSoftInputVisible(int visible){
        // Only VISIBLE and GONE also move the keyboard. INVISIBLE just hides the bar and leaves
        // the keyboard as it is.
        bottomView.setVisibility(visible);
        if(View.VISIBLE == visible){
            commentEditView.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(commentEditView.getContext(), commentEditView);
        }else if(View.GONE == visible){
            //隐藏键盘
            CommonUtils.hideSoftInput(commentEditView.getContext(), commentEditView);
        }
    }

    /**
     * Rebuilds the whole screen from circleItem: header, text, privacy label, delete button,
     * likes, comments and media. It runs after the post loads and again after each added comment.
     * It needs circleItem, and its praise and comment lists, to be non-null, because sizes are
     * read directly.
     */
    private void initData() {
        commentAdapter = new CommentAdapter(this);
        favortListAdapter = new FavortListAdapter();
        favortListview.setAdapter(favortListAdapter);
        commentListView.setAdapter(commentAdapter);
        String name = circleItem.getParentName();
        String headImg = circleItem.getAvatar();
        String content = circleItem.getRecordText();
        long createTime = circleItem.getAddTime();
        final List<PraiseBean> favortDatas = circleItem.getPraise();
        final List<CommentBean> commentsDatas = circleItem.getComments();
        final List<String> photos = circleItem.getPics();

        boolean hasFavort, hasComment;
        // These two flags decide every visibility in the like/comment block below.
        hasFavort = favortDatas.size() > 0;
        hasComment = commentsDatas.size() > 0;

        // Sets the privacy label: enabled state with "仅自己" (only me) for hidden posts, disabled
        // with "公开" (public) otherwise.
        if (circleItem.isHidder()) {
            stateView.setEnabled(true);
            stateView.setText("仅自己");
        } else {
            stateView.setEnabled(false);
            stateView.setText("公开");
        }

        // A shielded post overrides the label just set. It is always shown and enabled, with the
        // text depending on AppCommonValue.CLIENT_ID being "2".
        if(circleItem.isShield()){
            stateView.setVisibility(View.VISIBLE);
            if(AppCommonValue.CLIENT_ID.equals("2")){
                stateView.setText("已屏蔽");
            }else{
                stateView.setText("仅自己");
            }
            stateView.setEnabled(true);
        }

        // Avatar thumbnail requested at size 75, cut to rounded corners of radius 4. The same
        // placeholder image is shown while loading and on error.
        Glide.with(this).load(BitmapUtil.getPicThum(headImg, 75))
                .placeholder(R.mipmap.head_class)
                .error(R.mipmap.head_class)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideRoundTransform(this, 4))
                .into(headItemView);
        nameItemView.setText(name);
        // addTime is passed to new Date, so it is read as milliseconds since the epoch.
        timeItemView.setText(StringUtils.friendly_time(new Date(createTime)));
        contentItemView.setContentText(content);
        contentItemView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        //当前用户的ID
        final int appUserId = BabyApplication.getInstance().getUserInfo().getData()
                .getResponse().getUser().getUsrId();
        // The post author may delete it; the presenter's result arrives in deleteSuccess.
        if (appUserId == circleItem.getParentId()) {
            deleteItemBtn.setVisibility(View.VISIBLE);
            deleteItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    growUpEditPresenter.delete(circleItem);
                }
            });
        } else {
            deleteItemBtn.setVisibility(View.GONE);  //非当前用户则不显示删除
        }

        // Example: two likes and no comments leave the outer block and like list visible, hide the
        // comment list, and hide the divider at the end.
        if (hasFavort || hasComment) {

            if (hasFavort) {
                favortListview.setSpanClickListener(new ISpanClick() {
                    @Override
                    public void onClick(int position) {
                        String parentName=favortDatas.get(position).getUsrName();
                        int parentId=favortDatas.get(position).getUsrId();
                    }
                });
                favortListAdapter.setDatas(favortDatas);
                favortListAdapter.notifyDataSetChanged();
                favortListview.setVisibility(View.VISIBLE);
            } else {
                favortListview.setVisibility(View.GONE);
            }

            if (hasComment) {
                // Tapping your own comment opens the delete dialog. Tapping someone else's starts
                // a reply whose config carries the post and the commenter's user id as replyId.
                commentListView.setOnItemClick(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        // commentsDatas is the post's own list, so positions match what the
                        // adapter was given from that same list.
                        CommentBean commentItem = commentsDatas.get(commentPosition);
                        if (appUserId == commentItem.getUsrId()) {
                            //显示删除评论的对话框
                            CommentDialog dialog = new CommentDialog(CircleDetailActivity.this, mPresenter, commentItem, circleItem);
                            dialog.show();
                        } else {
                            //回复评论
                            if (mPresenter != null) {
                                CommentConfig config = new CommentConfig();
                                config.classCircleItem = circleItem;
                                config.replyId = commentItem.getUsrId();
                                mPresenter.showEditTextBody(config);
                            }
                        }
                    }
                });
                // A long press only acts on the user's own comments; on others it does nothing.
                commentListView.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {
                        CommentBean commentItem = commentsDatas.get(commentPosition);
                        if (appUserId == commentItem.getUsrId()) {
                            //显示删除评论的对话框
                            CommentDialog dialog = new CommentDialog(CircleDetailActivity.this, mPresenter, commentItem, circleItem);
                            dialog.show();
                        }
                    }
                });
                commentAdapter.setDatas(commentsDatas);
                commentAdapter.notifyDataSetChanged();
                commentListView.setVisibility(View.VISIBLE);
            } else {
                commentListView.setVisibility(View.GONE);
            }
            digCommentBody.setVisibility(View.VISIBLE);
        } else {
            //隐藏整个点赞评论区域
            digCommentBody.setVisibility(View.GONE);
        }
        // The divider between likes and comments only makes sense when both sections show.
        linDig.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);

        // Type 1 is a picture post, 2 is text only, 3 is video. Any other value leaves both media
        // views in their layout state.
        switch (circleItem.getType()) {
            case 1: { //多图
                videoParentView.setVisibility(View.GONE);
                multiImagView.setVisibility(View.VISIBLE);
                // A picture post with no pictures hides the grid instead of showing an empty one.
                if (photos != null && photos.size() > 0) {
                    multiImagView.setList(photos);
                    multiImagView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(CircleDetailActivity.this, SharePicPrevewActivity.class);
                            intent.putExtra("is_local_picture", false);
                            // The cast requires getPics to return an ArrayList, the serializable
                            // type handed to the preview screen along with the tapped index.
                            intent.putExtra("news_pic_list", (ArrayList<String>) photos);
                            intent.putExtra("preview_pager_index", position);
                            startActivity(intent);
                        }
                    });
                } else {
                    multiImagView.setVisibility(View.GONE);
                }
                break;
            }
            case 2: { //无图片和视频
                multiImagView.setVisibility(View.GONE);
                videoParentView.setVisibility(View.GONE);
                break;
            }
            case 3: { //视频
                multiImagView.setVisibility(View.GONE);
                videoParentView.setVisibility(View.VISIBLE);
                // The video post shows a cover thumbnail at size 500. Tapping it plays
                // getRecordVideo through Utils.playVideo.
                Glide.with(this)
                        .load(BitmapUtil.getPicThum(circleItem.getRecordPic(), 500))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.head_class)
                        .error(R.mipmap.head_class)
                        .into(videoView);
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.playVideo(CircleDetailActivity.this, circleItem.getRecordVideo());
                    }
                });
                break;
            }
        }
    }

    /**
     * One handler for the share, done and comment buttons, chosen by view id.
     */
    @OnClick({R.id.share_tbn, R.id.cancel_btn, R.id.comment_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_tbn:
                // Sharing needs the loaded post; before getClassCircle succeeds there is nothing
                // to share.
                if (circleItem == null) {
                    displayToast("数据不完整");
                    return;
                }
                ShareEntry entry = new ShareEntry();
                entry.setTitle("");
                String content = circleItem.getRecordText();
                // A post without text is shared with a fixed invitation sentence instead.
                if (TextUtils.isEmpty(content)) {
                    content = "和我一起分享宝宝快乐成长的每一天吧!";
                }
                String imgUrl = "";
                // The picture is the first photo of a type 1 post or the cover of a type 3 video.
                // Otherwise it stays empty, and only a non-empty URL is turned into a 140-size
                // thumbnail.
                if (circleItem.getType() == 1 && circleItem.getPics() != null && circleItem.getPics().size() > 0) {
                    imgUrl = circleItem.getPics().get(0);
                } else if (circleItem.getType() == 3) {
                    imgUrl = circleItem.getRecordPic();
                }
                if (!TextUtils.isEmpty(imgUrl))
                    imgUrl = BitmapUtil.getPicThum(imgUrl, 140);

                LogUtil.d("The Share ClassCircle url:" + imgUrl + " " + content);
                entry.setText(content);
                entry.setImgUrl(imgUrl);
                // The link points to the post by its id, built by ShareUtils.
                entry.setUrl(ShareUtils.getCircleShareUrl(circleItem.getId()));
                ShareDialog dialog = new ShareDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("share_entry", entry);
                dialog.setArguments(bundle);
                // The entry travels to ShareDialog in its arguments bundle under "share_entry".
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.comment_btn:
                // A comment on the post itself: the config holds only the post, with no reply
                // target.
                CommentConfig config = new CommentConfig();
                config.classCircleItem = circleItem;
                mPresenter.showEditTextBody(config);
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    @Override
    public void deleteSuccess(ClassCircleItem circleItem, OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                displayToast("删除成功");
                BusProvider.getInstance().post("delete_circle_success", circleItem);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestFailure();
        }
    }

    /**
     * This and the other empty callbacks below belong to the two view interfaces; this screen
     * takes no action on them.
     */
    @Override
    public void updateSuccess(boolean show, OperatorResult result) {

    }

    @Override
    public void deleteCircle(ClassCircleItem classCircleItem, OperatorResult result) {

    }

    @Override
    public void addPraise(ClassCircleItem classCircleItem, PraiseOperationResult result) {

    }

    @Override
    public void cancelPraise(ClassCircleItem classCircleItem, OperatorResult result) {

    }

    @Override
    public void addComment(CommentConfig config, CommentOperationResult result) {
        if (bottomView.getVisibility() == View.VISIBLE) {
            //update comment
            updateEditTextBodyVisible(View.GONE, null);
        }
        try {
            if (isRequestSuccess(result.getMessages())) {
                displayToast("评论成功");
                CommentBean coment = result.getData().getResponse();
                LogUtil.d("-------comment--------" + coment.getId() + " " + coment.getUsrId() + " replayID:" + coment.getReplyId()
                        + " replay:" + coment.getReplyName() + " ddd:" + coment.getUsrName());
                // The new comment is linked to its post and appended to config.classCircleItem's
                // comment list. initData then rebuilds every view, including the new comment.
                coment.setClassCircle(config.classCircleItem);
                config.classCircleItem.getComments().add(coment);
                initData();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void deleteComment(ClassCircleItem classCircleItem, CommentBean comment, OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                classCircleItem.getComments().remove(comment);
                commentAdapter.setDatas(classCircleItem.getComments());
                commentAdapter.notifyDataSetChanged();
                // Once the last comment is gone, the comment list and divider are hidden. The
                // whole block is hidden only if there are no likes either; for example, one like
                // and no comments keeps the like list showing.
                if (classCircleItem.getComments().size() == 0) {
                    if (classCircleItem.getPraise().size() == 0) {
                        digCommentBody.setVisibility(View.GONE);
                    }
                    commentListView.setVisibility(View.GONE);
                    linDig.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void collection(ClassCircleItem classCircleItem) {

    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Stored for the Enter key handler, which sends it with the typed text. Showing the bar
        // requires a non-null config, because replyName is read from it.
        mCommentConfig = commentConfig;
        bottomView.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            // The hint names the person being replied to when replyName is set; otherwise it is a
            // plain "评论" (comment) prompt.
            if (commentConfig.replyName != null) {
                commentEditView.setHint("回复:" + commentConfig.replyName);
            } else {
                commentEditView.setHint("评论");
            }
            // The field is cleared each time the bar opens, so text from an earlier reply does not
            // carry over.
            commentEditView.setText("");
            commentEditView.requestFocus();

            //弹出键盘
            CommonUtils.showSoftInput(commentEditView.getContext(), commentEditView);

        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(commentEditView.getContext(), commentEditView);

        }
    }

    @Override
    public void getCircleList(ClassCircleResult result, String action) {

    }

    @Override
    public void requestFailure(String action) {

    }

    @Override
    public void getClassCircleInfo(OperatorResult result) {

    }

    @Override
    public void shieldSnsSuccess(int shieldFlag, ClassCircleItem snsBean, OperatorResult result) {

    }

    @Override
    public void getClassCircle(OneCircleItemResultInfo result) {
        //获取到了消息详情
        try {
            if (isRequestSuccess(result.getMessages())) {
                // Only a successful response sets circleItem and fills the view. On failure or an
                // exception the screen stays unfilled; an exception is reported as a failed request.
                circleItem = result.getData().getResponse();
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestFailure();
        }
    }

    @Override
    public void share(ClassCircleItem circleItem) {

    }


}

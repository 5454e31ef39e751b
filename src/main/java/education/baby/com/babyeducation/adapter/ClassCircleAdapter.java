/*
 * ListView adapter that renders class circle feed entries. Each entry shows the author avatar,
 * name, relative time and expandable text, then images, a video thumbnail or neither, plus like
 * and comment lists. Delete, block, comment, favorite, share and like actions are all passed to
 * the CirclePresenter given through setCirclePresenter. Ownership and role checks compare each
 * entry with the logged-in user from BabyApplication, so getView needs that user info with its
 * nested data present. Rows are recycled, so each bind sets every visibility, label and selection
 * state again rather than relying on defaults.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.config.CommentConfig;
import education.baby.com.babyeducation.dialog.CommentDialog;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.CommentBean;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.PraiseBean;
import education.baby.com.babyeducation.models.images.GlideRoundTransform;
import education.baby.com.babyeducation.presenter.CirclePresenter;
import education.baby.com.babyeducation.spannable.ISpanClick;
import education.baby.com.babyeducation.ui.HeadPreviewActivity;
import education.baby.com.babyeducation.ui.SharePicPrevewActivity;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.StringUtils;
import education.baby.com.babyeducation.utils.Utils;
import education.baby.com.babyeducation.view.ExPandTextView;
import education.baby.com.babyeducation.view.classcircle.CommentListView;
import education.baby.com.babyeducation.view.classcircle.FavortListView;
import education.baby.com.babyeducation.view.classcircle.MultiImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassCircleAdapter extends BaseAdapter {
    /**
     * Never null: setDatas ignores null, and a non-null list is kept by reference, so the caller's
     * later edits show after notifyDataSetChanged.
     */
    private List<ClassCircleItem> datas = new ArrayList<>();

    private Context mContext;

    private CirclePresenter mPresenter;

    public ClassCircleAdapter(Context context){
        mContext=context;
    }

    public void setCirclePresenter(CirclePresenter presenter){
        mPresenter = presenter;
    }
    public List<ClassCircleItem> getDatas() {
        return datas;
    }

    public void setDatas(List<ClassCircleItem> datas) {
        if (datas != null){
            this.datas = datas;
        }
    }

    /**
     * The item type drives the switch at the end of getView: 1 shows images, 2 shows neither
     * images nor video, 3 shows a video thumbnail.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ClassCircleItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows bind views through ButterKnife. The image grid is looked up by hand because the
        // holder does not annotate it. The like and comment sub-adapters are created once per row
        // and then reused by every item that row shows later.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_circle, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            MultiImageView multiImageView = (MultiImageView) convertView.findViewById(R.id.multiImagView);
            if(multiImageView!=null){
                holder.multiImageView=multiImageView;
            }
            holder.commentAdapter = new CommentAdapter(mContext);
            holder.favortListAdapter=new FavortListAdapter();
            holder.favortListview.setAdapter(holder.favortListAdapter);
            holder.commentListView.setAdapter(holder.commentAdapter);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The lists are final because the click listeners below capture the ones from this bind.
        final ClassCircleItem circleItem=datas.get(position);
        String  name=circleItem.getParentName();
        final String  headImg=circleItem.getAvatar();
        String content=circleItem.getRecordText();
        long createTime=circleItem.getAddTime();
        final List<PraiseBean> favortDatas=circleItem.getPraise();
        final List<CommentBean> commentsDatas=circleItem.getComments();
        final List<String> photos=circleItem.getPics();
        boolean hasFavort=false;
        boolean hasComment=false;
        // hasFavort and hasComment decide which parts of the like and comment area are shown.
        if(favortDatas!=null&&favortDatas.size()>0){
            hasFavort=true;
        }
        if(commentsDatas!=null&&commentsDatas.size()>0){
            hasComment=true;
        }
        //加载头像
        Glide.with(mContext)
                .load(BitmapUtil.getPicThum(headImg,75))
                .placeholder(R.mipmap.head_class)
                .error(R.mipmap.head_class)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideRoundTransform(mContext,4))
                .into(holder.headItemView);

        holder.nameItemView.setText(name);
        // getAddTime() is used as epoch milliseconds and formatted as a relative time.
        holder.timeItemView.setText(StringUtils.friendly_time(new Date(createTime)));

        holder.contentItemView.setContentText(content);
        // Null or empty text hides the view, so a recycled row does not show earlier content.
        holder.contentItemView.setVisibility(TextUtils.isEmpty(content) ? View.GONE
                : View.VISIBLE);

        holder.headItemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HeadPreviewActivity.class);
                intent.putExtra("head_photo_url",headImg);
                mContext.startActivity(intent);
            }
        });
        final int appUserId;
        final AppUserInfo user;

        // Every bind reads the login user; a null userInfo or nested field here throws before
        // anything else is shown.
        user = BabyApplication.getInstance().getUserInfo();
        appUserId = user.getData().getResponse().getUser().getUsrId();

        // 自己发布的记录可删除和分享
        if(appUserId==circleItem.getParentId()){
            // Own entries: the delete button is shown and labelled delete, share is shown and
            // favorite is hidden. Every state is set here because the row may have shown someone
            // else's entry.
            holder.deleteItemBtn.setVisibility(View.VISIBLE);
            holder.collectionParentView.setVisibility(View.VISIBLE);
            holder.shareBtn.setVisibility(View.VISIBLE);
            holder.collectionBtn.setVisibility(View.GONE);
            holder.deleteItemBtn.setText("删除");
            holder.deleteItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getCommonDialog(mContext, "", "确定删除该条记录?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mPresenter != null) {
                                mPresenter.deleteCircle(circleItem);
                            }
                        }
                    }).show();
                }
            });


        }else if(AppCommonValue.CLIENT_ID.equals("2")){
            // Other users' entries in client "2": only directors see the block button. The
            // listener is attached either way, and the favorite and share area is hidden.
            if(BabyApplication.getInstance().getUserInfo().getData().getResponse().isDirector()){
                holder.deleteItemBtn.setText("屏蔽此条");
                holder.deleteItemBtn.setVisibility(View.VISIBLE);
            }else{
                holder.deleteItemBtn.setVisibility(View.GONE);
            }

            holder. deleteItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getCommonDialog(mContext,"","确认屏蔽该条记录?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mPresenter != null) {
                                mPresenter.shieldSns(circleItem);
                            }
                        }
                    }).show();
                }
            });

            holder.collectionParentView.setVisibility(View.GONE);
        }else{
            // Everyone else sees favorite but no delete or share.
            holder.deleteItemBtn.setVisibility(View.GONE);
            holder.collectionParentView.setVisibility(View.VISIBLE);
            holder.collectionBtn.setVisibility(View.VISIBLE);
            holder.shareBtn.setVisibility(View.GONE);
        }

        // The config carries only the entry, with no reply target, so the input box opens for a
        // plain comment.
        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    CommentConfig config=new CommentConfig();
                    config.classCircleItem=circleItem;
                    mPresenter.showEditTextBody(config);
                }
            }
        });

        holder.collectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // Favoriting only adds; clicking an entry that is already favorited does
                    // nothing.
                    if(!circleItem.isFav()){
                        mPresenter.collection(circleItem);
                    }
                }
            }
        });

        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.share(circleItem);
                }
            }
        });

        // Likes toggle on the entry's current state; the button label is refreshed only when the
        // row is bound again.
        holder.zanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消赞
                if (circleItem.isHadFraise()) {
                    mPresenter.cancelPraise(circleItem);
                } else {
                    // 点赞
                    mPresenter.addPraise(circleItem);
                }
            }
        });


        // With neither likes nor comments, the whole section is hidden.
        if(!hasFavort&&!hasComment){
            holder.digCommentBody.setVisibility(View.GONE);
        }else{

            if(hasFavort){
                holder.favortListview.setSpanClickListener(new ISpanClick() {
                    @Override
                    public void onClick(int position) {
                        favortDatas.get(position).getUsrName();
                        favortDatas.get(position).getUsrId();
                    }
                });
                // The per-row adapter is given this entry's likes and refreshed, replacing
                // whatever the recycled row held.
                holder.favortListAdapter.setDatas(favortDatas);
                holder.favortListAdapter.notifyDataSetChanged();
                holder.favortListview.setVisibility(View.VISIBLE);
            }else{
                holder.favortListview.setVisibility(View.GONE);
            }

            if(hasComment){
                holder.commentListView.setOnItemClick(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        // commentPosition indexes the list captured at this bind. Tapping your own
                        // comment opens the action dialog; tapping anyone else's opens a reply
                        // addressed to that commenter.
                        CommentBean commentItem = commentsDatas.get(commentPosition);
                        //评论者为当前用户自己时弹出评论操作框,否则回复该评论
                        if (appUserId == commentItem.getUsrId()) {
                            CommentDialog dialog = new CommentDialog(mContext, mPresenter, commentItem, circleItem);
                            dialog.show();
                        } else {
                            if(mPresenter!=null){
                                CommentConfig config = new CommentConfig();
                                config.classCircleItem = circleItem;
                                config.replyId = commentItem.getUsrId();
                                config.replyName = commentItem.getUsrName();
                                mPresenter.showEditTextBody(config);
                            }
                        }
                    }
                });

                holder.commentListView.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {
                        // A long press opens the dialog for your own comments, or for any comment
                        // when a director is signed in under client "2"; otherwise it does
                        // nothing.
                        CommentBean commentItem = commentsDatas.get(commentPosition);
                        //评论者为当前用户自己或者家园互动身份为园长时弹出评论操作框
                        if (appUserId == commentItem.getUsrId() || AppCommonValue.CLIENT_ID.equals("2")&& user.getData().getResponse().isDirector()) {
                            CommentDialog dialog = new CommentDialog(mContext, mPresenter, commentItem, circleItem);
                            dialog.show();
                        }
                    }
                });


                holder.commentAdapter.setDatas(commentsDatas);
                holder.commentAdapter.notifyDataSetChanged();
                holder.commentListView.setVisibility(View.VISIBLE);
            }else{
                holder.commentListView.setVisibility(View.GONE);
            }

            // Reached when at least one of the two lists exists.
            holder.digCommentBody.setVisibility(View.VISIBLE);
        }

        // The divider appears only when both likes and comments are present.
        holder.linDig.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);

        // A liked entry shows the cancel label and the selected state, and an unliked one shows
        // like. Both are set each time because rows are recycled.
        if (circleItem.isHadFraise()) {
            holder.zanBtn.setText("取消");
            holder.zanBtn.setSelected(true);
        } else {
            holder.zanBtn.setText("赞");
            holder.zanBtn.setSelected(false);
        }

        if(circleItem.isFav()){
            holder.collectionBtn.setSelected(true);
        }else{
            holder.collectionBtn.setSelected(false);
        }
        switch (getItemViewType(position)){
            // 图片
            case 1:
                holder.videoParentView.setVisibility(View.GONE);
                holder. multiImageView.setVisibility(View.VISIBLE);
                // An image entry with no photos hides the grid too.
                if (photos != null && photos.size() >0) {
                    holder. multiImageView.setList(photos);

                    holder. multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent mIntent = new Intent(mContext, SharePicPrevewActivity.class);
                            mIntent.putExtra("is_local_picture", false);
                            // The inner position is the tapped image index and becomes the
                            // preview's starting page; the list is cast to ArrayList so it fits
                            // the extra.
                            mIntent.putExtra("news_pic_list", (ArrayList)photos);
                            mIntent.putExtra("preview_pager_index",position);
                            mContext.startActivity(mIntent);
                        }
                    });
                } else {
                    holder.multiImageView.setVisibility(View.GONE);
                }
                break;
            // Entries of this type show neither images nor video.
            case 2:
                holder.multiImageView.setVisibility(View.GONE);
                holder.videoParentView.setVisibility(View.GONE);

                break;
            // 视频
            case 3:

                holder.multiImageView.setVisibility(View.GONE);
                holder.videoParentView.setVisibility(View.VISIBLE);

                // The thumbnail comes from getRecordPic() at size 500; a tap plays the separate
                // getRecordVideo() URL.
                String url = circleItem.getRecordPic();
                Glide.with(mContext)
                        .load(BitmapUtil.getPicThum(url,500))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.head_class)
                        .error(R.mipmap.head_class)
                        .into(holder.videoView);

                holder.videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.playVideo(mContext, circleItem.getRecordVideo());
                    }
                });
                break;

        }

        return convertView;
    }

    /**
     * Views are bound by ButterKnife in the constructor, except the image grid, which getView
     * assigns by hand. The two sub-adapters belong to this row and are reused across binds.
     */
    static class ViewHolder {
        @Bind(R.id.head_item_view)
        ImageView headItemView;
        @Bind(R.id.name_item_view)
        TextView nameItemView;
        @Bind(R.id.time_item_view)
        TextView timeItemView;
        @Bind(R.id.delete_item_btn)
        TextView deleteItemBtn;
        @Bind(R.id.share_tbn)
        TextView shareBtn;
        @Bind(R.id.collection_btn)
        TextView collectionBtn;
        @Bind(R.id.collection_parent_view)
        LinearLayout collectionParentView;
        @Bind(R.id.content_item_view)
        ExPandTextView contentItemView;
        @Bind(R.id.video_view)
        ImageView videoView;
        @Bind(R.id.video_parent_view)
        View videoParentView;
        /**
         * Assigned only when findViewById finds the grid in the inflated layout.
         */
        MultiImageView multiImageView;
        @Bind(R.id.favort_listview)
        FavortListView favortListview;
        @Bind(R.id.comment_list_view)
        CommentListView commentListView;
        @Bind(R.id.digCommentBody)
        LinearLayout digCommentBody;
        @Bind(R.id.zan_btn)
        TextView zanBtn;
        @Bind(R.id.lin_dig)
        View linDig;
        @Bind(R.id.comment_btn)
        TextView commentBtn;

        FavortListAdapter favortListAdapter;
        CommentAdapter commentAdapter;

        /**
         * Must receive the inflated row view, since binding searches it for every annotated id.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

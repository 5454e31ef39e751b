/*
 * Renders group members as square tiles, each with an avatar, a name and either an operation icon
 * or a delete icon, drawn from BaseListAdapter's list. getView uses isActionMode() to choose
 * between the two icons. When getCount adds a slot, positions at or past list.size() are drawn as
 * a nameless tile showing the btn_more_class image. Clicks on either icon pass the row position to
 * the listener set through setOnHeadClick or setOnDeleClickListener, and do nothing while that
 * listener is null.
 */
package education.baby.com.babyeducation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.ConstactInfo;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DeviceUtil;

public class GroupMemberAdatper extends BaseListAdapter<ConstactInfo>{

    /**
     * Must be an Activity, because getView casts it to read the screen width.
     */
    private Context context;

    public GroupMemberAdatper(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // 设置头像的宽高
            int pictureWidth = (DeviceUtil.getWidth((Activity) context) - DeviceUtil.dp2px(context, 80)) / 4;
            holder.parentView.getLayoutParams().width = pictureWidth;
            holder.parentView.getLayoutParams().height = pictureWidth;
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions at or past list.size() never reach getItem, so the extra slot from getCount is
        // drawn without an entry and with its name hidden but still taking space.
        if(position >= list.size()) {
            Glide.with(context).load(R.mipmap.btn_more_class)
                .into(holder.userHeaderView);
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.deleImageView.setVisibility(View.GONE);
            holder.operationView.setVisibility(View.VISIBLE);
        }else {
            ConstactInfo item = getItem(position);
            // Avatars are requested as 120-size thumbnails through BitmapUtil.getPicThum, with
            // head_class shown while loading and on failure.
            Glide.with(context).load(BitmapUtil.getPicThum(item.getAvatar(),120))
                .placeholder(R.mipmap.head_class).error(R.mipmap.head_class)
                .into(holder.userHeaderView);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(item.getFullName());

            // Both icons get an explicit visibility in every branch, because a recycled row may
            // come from the other mode or from the extra tile.
            if(isActionMode()) {
                holder.operationView.setVisibility(View.GONE);
                holder.deleImageView.setVisibility(View.VISIBLE);
            }else {
                holder.deleImageView.setVisibility(View.GONE);
                holder.operationView.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are replaced on every call so a recycled row reports its current position, not
        // the one it was built for; the extra tile reports its own position past the list.
        holder.operationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onHeadClick!=null){
                    onHeadClick.onItemClick(position);
                }
            }
        });
        holder.deleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDeleClickListener!=null){
                    onDeleClickListener.onPicture(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // One slot is added beyond super.getCount() only when CLIENT_ID equals "2"; getView fills
        // that slot with the btn_more_class tile.
        if(AppCommonValue.CLIENT_ID.equals("2")){
            return super.getCount() + 1;
        }else {
            return super.getCount();
        }
    }

    static class ViewHolder{
        @Bind(R.id.parent_view)
        FrameLayout parentView;
        @Bind(R.id.operation_view)
        ImageView operationView;
        @Bind(R.id.user_header_view)
        ImageView userHeaderView;
        @Bind(R.id.name_view)
        TextView nameView;
        @Bind(R.id.del_image_view)
        ImageView deleImageView;

        ViewHolder(View view) {
            ButterKnife.bind(this , view);
        }
    }


    /**
     * Stays null until setOnDeleClickListener is called, which is why the delete icon's click
     * handler checks it first.
     */
    private OnPictureClickListener onDeleClickListener;

    public OnHeadClick getOnHeadClick() {
        return onHeadClick;
    }

    public void setOnHeadClick(OnHeadClick onHeadClick) {
        this.onHeadClick = onHeadClick;
    }

    /**
     * Stays null until setOnHeadClick is called, which is why the operation icon's click handler
     * checks it first.
     */
    private OnHeadClick onHeadClick;


    public void setOnDeleClickListener(OnPictureClickListener onDeleClickListener) {
        this.onDeleClickListener = onDeleClickListener;
    }

    public interface OnPictureClickListener{
        void onPicture(int position);
    }

    public interface OnHeadClick{
        void onItemClick(int position);
    }
}

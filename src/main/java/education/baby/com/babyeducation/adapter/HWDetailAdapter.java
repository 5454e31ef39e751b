/*
 * Lists homework answers (ResponseBean.NoreadPerson), each with an avatar, a name, optional text,
 * a nested picture grid and an optional voice note. Playback lives outside this adapter: a tap
 * calls OnVoiceClick.voiceClick with the row position, and the host sets playIndex and refreshes
 * the list so that row animates. Picture taps open SharePicPrevewActivity on the answer's remote
 * urls.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ResponseBean;
import education.baby.com.babyeducation.ui.SharePicPrevewActivity;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.view.MyGridView;

import java.util.ArrayList;

/**
 * Homework answers of one student, one row each: who, the text, the pictures and the voice note.
 * The row at playIndex shows its voice as playing; a tap on a voice goes to the OnVoiceClick.
 */
public class HWDetailAdapter extends BaseListAdapter<ResponseBean.NoreadPerson> {
    private Context context;
    /**
     * When this is unset, voice taps do nothing.
     */
    private OnVoiceClick onVoiceClick;
    /**
     * Row whose voice is playing, -1 for none.
     */
    private int playIndex = -1;

    public interface OnVoiceClick {
        void voiceClick(int position);
    }

    public HWDetailAdapter(Context context) {
        this.context = context;
    }

    public void setOnVoiceClick(OnVoiceClick onVoiceClick) {
        this.onVoiceClick = onVoiceClick;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * The new index only takes effect at the next getView, so a refresh must follow for any icon
     * to change.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hw_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResponseBean.NoreadPerson person = getItem(position);
        Glide.with(context).load(BitmapUtil.getPicThum(person.getAvatar(), 120))
                .placeholder(R.mipmap.head_class).error(R.mipmap.head_class)
                .into(holder.userHeaderView);
        holder.nameView.setText(person.getStudentName());
        holder.contentView.setText(person.getContent());
        // Empty or null content hides the text view instead of leaving a blank line.
        holder.contentView.setVisibility(TextUtils.isEmpty(person.getContent()) ? View.GONE : View.VISIBLE);

        // A fresh list is built on every bind, which turns null pics into an empty list; the
        // preview listener captures this list, so it opens this row's pictures.
        final ArrayList<String> pics = new ArrayList<>();
        if (person.getPics() != null) {
            pics.addAll(person.getPics());
        }
        holder.picGridView.setVisibility(pics.isEmpty() ? View.GONE : View.VISIBLE);
        // A new NewsPicAdatper is built on every bind with its add and delete buttons off, so the
        // grid is view-only and the delete and addPic callbacks stay empty.
        NewsPicAdatper picAdatper = new NewsPicAdatper(context);
        picAdatper.setPics(pics);
        picAdatper.setIsShowAddBtn(false);
        picAdatper.setIsShowDelBtn(false);
        picAdatper.setOnItemClick(new NewsPicAdatper.OnItemClick() {
            @Override
            public void delete(int index) {
            }

            @Override
            public void addPic() {
            }

            @Override
            public void preview(int index) {
                Intent intent = new Intent(context, SharePicPrevewActivity.class);
                // The extras carry the url list, the starting page, and whether the pictures are
                // local files, here false.
                intent.putStringArrayListExtra("news_pic_list", pics);
                intent.putExtra("preview_pager_index", index);
                intent.putExtra("is_local_picture", false);
                context.startActivity(intent);
            }
        });
        holder.picGridView.setAdapter(picAdatper);

        // With no audio url the voice block is hidden and keeps whatever click listener it had,
        // which cannot be reached while the block is hidden.
        if (TextUtils.isEmpty(person.getAudioUrl())) {
            holder.voiceParentView.setVisibility(View.GONE);
        } else {
            holder.voiceParentView.setVisibility(View.VISIBLE);
            // The length is followed by two apostrophes, so 12 shows as 12''.
            holder.voiceLengthView.setText(person.getVoiceLen() + "''");
            // Only the row at playIndex gets the animation and starts it; every other row,
            // including a recycled one that was animating, gets the still icon back, so a
            // playIndex of -1 animates nothing.
            if (position == playIndex) {
                holder.voiceView.setImageResource(R.anim.voice_play_anim);
                ((AnimationDrawable) holder.voiceView.getDrawable()).start();
            } else {
                holder.voiceView.setImageResource(R.mipmap.ic_voice);
            }
            // The listener is set again on every bind so that it reports the current position, not
            // the one the view last showed.
            holder.voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onVoiceClick != null) {
                        onVoiceClick.voiceClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.user_header_view)
        ImageView userHeaderView;
        @Bind(R.id.name_view)
        TextView nameView;
        @Bind(R.id.content_view)
        TextView contentView;
        @Bind(R.id.pic_grid_view)
        MyGridView picGridView;
        @Bind(R.id.voice_parent_view)
        LinearLayout voiceParentView;
        @Bind(R.id.voice_view)
        ImageView voiceView;
        @Bind(R.id.voice_length_view)
        TextView voiceLengthView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Lists campus entry and exit check records. Each row shows the day of the month, the clock time
 * with an entering or leaving note, and picture and video buttons that appear only when the record
 * has that media. Taps on those buttons go to an OnItemBtnClick set by the owner, along with the
 * row position, so the owner can fetch the record through getItem. Rows reuse a ViewHolder stored
 * in the view tag.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.callback.OnItemBtnClick;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.SpiritInfo;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

public class SpiritAdatper extends BaseListAdapter<SpiritInfo> {
    private OnItemBtnClick onItemBtnClick;
    private Context context;

    public SpiritAdatper(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_security_spirit, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpiritInfo spiritInfo = getItem(position);
        // The check time is a text timestamp in year-month-day hour:minute:second form. Only its
        // day is kept, with "日" appended. A missing time clears the field so a recycled row shows
        // nothing stale.
        if(spiritInfo.getCheckTime() != null) {
            holder.timeView.setText(DateUtil.StringToString(
                    spiritInfo.getCheckTime(),
                    DateStyle.YYYY_MM_DD_HH_MM_SS,
                    DateStyle.DD) + "日");
        }else {
            holder.timeView.setText("");
        }
        // The teacher build hides the day column entirely.
        if (AppCommonValue.CLIENT_ID.equals("2")) {
            holder.timeView.setVisibility(View.GONE);
        }

        String note = "校园";
        // An io value of 0 means entering campus and 1 means leaving; any other value keeps the
        // plain "校园" note.
        if(spiritInfo.getIo() == 0){
            note = "进入校园";
        }else if(spiritInfo.getIo() == 1){
            note = "离开校园";
        }

        String time = spiritInfo.getCheckTime() == null ? "" : DateUtil.StringToString(spiritInfo.getCheckTime(),DateStyle.YYYY_MM_DD_HH_MM_SS,DateStyle.HH_MM);
        // Hour and minute, three spaces, then the note, for example "08:30   进入校园"; with no
        // check time, the note alone after the spaces.
        holder.descView.setText(time + "   " +note);

        if (TextUtils.isEmpty(spiritInfo.getCheckPicUrl())) {
            holder.picBtn.setVisibility(View.GONE);
        } else {
            holder.picBtn.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(spiritInfo.getCheckVideoUrl())) {
            holder.videoBtn.setVisibility(View.GONE);
        } else {
            holder.videoBtn.setVisibility(View.VISIBLE);
        }
        // The separator between the two buttons shows only when both are visible, so it must be
        // decided after both visibilities are set.
        if(holder.picBtn.getVisibility() == View.VISIBLE && holder.videoBtn.getVisibility() == View.VISIBLE){
            holder.separateView.setVisibility(View.VISIBLE);
        }else {
            holder.separateView.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so that a recycled button reports this row's
        // position, not the one it was first built for. The null check runs at tap time, so a
        // listener set after binding still gets taps.
        holder.picBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemBtnClick != null) {
                    onItemBtnClick.onPicBtnClick(position);
                }
            }
        });
        holder.videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemBtnClick != null) {
                    onItemBtnClick.onVideoBtnClick(position);
                }
            }
        });

        return convertView;
    }

    public OnItemBtnClick getOnItemBtnClick() {
        return onItemBtnClick;
    }

    /**
     * While no listener is set, picture and video taps are ignored.
     */
    public void setOnItemBtnClick(OnItemBtnClick onItemBtnClick) {
        this.onItemBtnClick = onItemBtnClick;
    }

    static class ViewHolder {
        @Bind(R.id.time_view)
        TextView timeView;
        @Bind(R.id.desc_view)
        TextView descView;
        @Bind(R.id.pic_btn)
        ImageView picBtn;
        @Bind(R.id.video_btn)
        ImageView videoBtn;
        @Bind(R.id.separate)
        View separateView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

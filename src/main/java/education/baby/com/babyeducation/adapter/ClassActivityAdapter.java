/*
 * Renders ClassActivityInfo rows from the inherited list: the add time as month and day, the
 * title, the content, and a publisher label. The label is chosen by comparing the item's user id
 * with the logged-in user held by BabyApplication. The read state picks the background of the date
 * tag and the title color.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ClassActivityInfo;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import java.util.Date;

/**
 * Class activity list row: the day it was published, title, text and publisher ("我" for one's
 * own). Unread rows get the highlight tag and the darker title.
 */
public class ClassActivityAdapter extends BaseListAdapter<ClassActivityInfo> {
    private Context context;

    public ClassActivityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_activity, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassActivityInfo info = getItem(position);
        // getAddTime is passed to java.util.Date as epoch milliseconds, then formatted with
        // DateStyle.MM_DD_EN.
        holder.updateTimeView.setText(DateUtil.DateToString(new Date(info.getAddTime()), DateStyle.MM_DD_EN));
        holder.titleView.setText(info.getTitle());
        holder.contentView.setText(info.getContent());
        // This is read fresh for every row, and any null link in the chain throws, so rows can
        // only be bound once the logged-in user's info is present.
        int usrId = BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrId();
        if (usrId == info.getUsrId()) {
            holder.publisherView.setText("我");
        } else {
            holder.publisherView.setText(info.getCreateUserFullName());
        }
        // Both branches set the background and the color, so a recycled row never keeps the read
        // state of the item it showed before.
        if (info.isRead()) {
            holder.updateTimeView.setBackgroundResource(R.drawable.ic_has_read_tip);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.nine_b));
        } else {
            holder.updateTimeView.setBackgroundResource(R.drawable.ic_nf_tip);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.four4a));
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.update_time_view)
        TextView updateTimeView;
        @Bind(R.id.title_view)
        TextView titleView;
        @Bind(R.id.content_view)
        TextView contentView;
        @Bind(R.id.publisher_view)
        TextView publisherView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

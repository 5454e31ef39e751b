/*
 * Binds notifications to list rows, reusing recycled rows through a ButterKnife-bound ViewHolder
 * kept in each row's tag. Each row shows an icon whose enabled state tracks unread status, a time,
 * the title, the content, the publisher and, in the parent build, a feedback tip. The data lives
 * in one list that callers fill through getNotifications.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.Notification;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private List<Notification> notifications = new ArrayList<>();
    private Context context;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Notification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; a recycled view already carries
        // its holder in the tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Notification notification = getItem(position);
        holder.nfIcon.setImageResource(notification.getResId());
        long time = notification.getUpdateTime();

        // Update time is epoch milliseconds; a notice from today shows hours and minutes, an older
        // one the month and day in English style.
        Date nfDate = new Date(time);
        if (DateUtil.isToday(nfDate)) {
            holder.nfTimeView.setText(DateUtil.DateToString(new Date(time), DateStyle.HH_MM));
        } else {
            holder.nfTimeView.setText(DateUtil.DateToString(new Date(time), DateStyle.MM_DD_EN));
        }

        //设置通知信息
        holder.titleView.setText(notification.getTitle());
        holder.contentView.setText(notification.getContent());
        // Needs the logged-in user's data loaded in BabyApplication; a notice this user published
        // shows "我" instead of the creator's full name.
        int id  = BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrId();
        if(id == notification.getUsrId()){
            holder.publisherView.setText("我");
        }else {
            holder.publisherView.setText(notification.getCreateUserFullName());
        }
        // The icon is enabled while the notice is unread and disabled once read. Both branches set
        // the state, so a recycled row never keeps the previous item's state.
        if(notification.isRead()){
            holder.nfIcon.setEnabled(false);
        }else {
            holder.nfIcon.setEnabled(true);
        }
        // Only the parent build ("1") touches the feedback tip: a type 6 notice shows "未反馈" until
        // feedback exists, and every other case hides the tip.
        if(AppCommonValue.CLIENT_ID.equals("1")) {
            if (notification.getType() == 6) {
                if (notification.isHasFeedBack()) {
                    holder.feedbackTipView.setText("已反馈");
                    holder.feedbackTipView.setVisibility(View.GONE);
                } else {
                    holder.feedbackTipView.setVisibility(View.VISIBLE);
                    holder.feedbackTipView.setText("未反馈");
                }
            } else {
                holder.feedbackTipView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Returns the live backing list; items added or cleared here appear after notifyDataSetChanged
     * is called on the adapter.
     */
    public List<Notification> getNotifications() {
        return notifications;
    }

    static class ViewHolder{
        @Bind(R.id.nf_icon)
        ImageView nfIcon;
        @Bind(R.id.title_view)
        TextView titleView;
        @Bind(R.id.nf_time_view)
        TextView nfTimeView;
        @Bind(R.id.publisher_view)
        TextView publisherView;
        @Bind(R.id.content_view)
        TextView contentView;
        @Bind(R.id.feedback_tip)
        TextView feedbackTipView;
        ViewHolder(View itemView){
            ButterKnife.bind(this,itemView);
        }
    }
}

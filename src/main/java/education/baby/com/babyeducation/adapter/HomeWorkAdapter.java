/*
 * Fills homework rows from ClassWorkInfo entries held by BaseListAdapter. Each row shows the end
 * time, title, publisher, add time and content. It then shows either a pending-feedback badge
 * (when CLIENT_ID equals "2") or a feedback or comment state label. Finally it marks the row as
 * read or unread through the date background and the title colour. The current user is read from
 * BabyApplication on every call to decide whether the homework is the user's own.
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
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.ClassWorkInfo;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import java.util.Date;

public class HomeWorkAdapter extends BaseListAdapter<ClassWorkInfo>{

	private Context context;

	public HomeWorkAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homework, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read on every bind, so each link of this chain must be non-null whenever rows are drawn.
		UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();

		ClassWorkInfo info = getItem(position);
		// 更新时间
		holder.updateTimeView.setText(DateUtil.DateToString(new Date(info.getEndTime()), DateStyle.MM_DD_EN));
		// 标题
		holder.titleView.setText(info.getTitle());
		// 发布者
		if(userInfo.getUser().getUsrId() == info.getUsrId()){
			holder.publisherView.setText("我");
		}else{
			holder.publisherView.setText(info.getCreateUserFullName());
		}
		holder.timeTv.setText(DateUtil.DateToString(new Date(info.getAddTime()), DateStyle.MM_DD_EN));
		// 内容
		holder.contentView.setText(info.getContent());
		if(AppCommonValue.CLIENT_ID.equals("2")){
			holder.hadFeedbackCountView.setVisibility(View.VISIBLE);
			holder.hwStateView.setVisibility(View.GONE);
			int notFeedbackNum = info.getNotFeedbackNum();
			// Counts below 10 get a leading zero, so 7 shows as "07" while 12 shows as "12". A
			// count of 0 is hidden at this step.
			if(notFeedbackNum<10){
				// 小于十补零显示， 0 不显示
				if (notFeedbackNum==0){
					holder.hadFeedbackCountView.setVisibility(View.GONE);
				}else{
					holder.hadFeedbackCountView.setVisibility(View.VISIBLE);
				}
				holder.hadFeedbackCountView.setText("0" + notFeedbackNum);
			}else{
				holder.hadFeedbackCountView.setVisibility(View.VISIBLE);
				holder.hadFeedbackCountView.setText("" + notFeedbackNum);
			}
			// 作业是自已发的才有角标
			if(userInfo.getUser().getUsrId() == info.getUsrId()){
				holder.hadFeedbackCountView.setVisibility(View.VISIBLE);
			}else{
				holder.hadFeedbackCountView.setVisibility(View.GONE);
			}
		}else{
			holder.hadFeedbackCountView.setVisibility(View.GONE);
			holder.hwStateView.setVisibility(View.VISIBLE);
			// The state label starts visible. Without feedback it shows "no feedback"; with
			// feedback it is hidden. The remark check below then shows "commented", which takes
			// precedence over both.
			if(info.isFeedBack()){
				// 已反馈
				holder.hwStateView.setVisibility(View.GONE);
			}else{
				// 未反馈
				holder.hwStateView.setText("未反馈");
				holder.hwStateView.setBackgroundResource(R.drawable.ic_hw_no_feedback);
			}
			// 是否评论
			if(info.isRemark()){
				holder.hwStateView.setVisibility(View.VISIBLE);
				holder.hwStateView.setText("已点评");
				holder.hwStateView.setBackgroundResource(R.drawable.ic_hw_had_comment);
			}

		}

		// Read state is set in both branches, so recycled rows do not keep the previous entry's
		// background or colour.
		if(info.isRead()) {
			holder.updateTimeView.setBackgroundResource(R.drawable.ic_has_read_tip);
			holder.titleView.setTextColor(context.getResources().getColor(R.color.nine_b));
		}else {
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
		@Bind(R.id.publisher_view)
        TextView publisherView;
		@Bind(R.id.time_tv)
        TextView timeTv;
		@Bind(R.id.content_view)
        TextView contentView;
		@Bind(R.id.had_feedback_count_view)
		TextView hadFeedbackCountView;
		@Bind(R.id.hw_state_view)
        TextView hwStateView;

		ViewHolder(View view) {
            ButterKnife.bind(this , view);
        }
    }
}

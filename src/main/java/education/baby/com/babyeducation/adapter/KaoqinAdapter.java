/*
 * Lists attendance records (ChecksInfo), each with a check time, a note and buttons for attached
 * pictures and videos. The list is replaced through setKaoqins or read through getKaoqins. Taps on
 * either button pass the row position to the OnItemBtnClick set by setOnItemBtnClick, and do
 * nothing while none is set.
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

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.ChecksInfo;

import java.util.ArrayList;
import java.util.List;

public class KaoqinAdapter extends BaseAdapter{

	public KaoqinAdapter(Context context) {
		this.context = context;
	}
	
	private List<ChecksInfo> kaoqins = new ArrayList<ChecksInfo>();
	private Context context;

	@Override
	public int getCount() {
		return kaoqins.size();
	}

	@Override
	public Object getItem(int position) {
		return kaoqins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_kaoqin, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChecksInfo kaoqin = kaoqins.get(position);

		// 考勤时间
		if (kaoqin.getCheckTimeHM() != null) {
			holder.timeView.setText(kaoqin.getCheckTimeHM()
					.toString());
		} else {
			holder.timeView.setText("");
		}
		if (AppCommonValue.CLIENT_ID.equals("2")) {
			holder.timeView.setVisibility(View.GONE);
		}
		holder.descView.setText(kaoqin.getNote());
		// 是否有附件
		if (kaoqin.getCheckPics().size() == 0) {
			holder.picBtn.setVisibility(View.GONE);
		} else {
			holder.picBtn.setVisibility(View.VISIBLE);
		}
		if (kaoqin.getCheckVideos().size() == 0) {
			holder.videoBtn.setVisibility(View.GONE);
		} else {
			holder.videoBtn.setVisibility(View.VISIBLE);
		}
		// 如果图片视频都可见，则显示分割线，否则不显示
		if (holder.picBtn.getVisibility() == View.VISIBLE
				&& holder.videoBtn.getVisibility() == View.VISIBLE) {
			holder.separateView.setVisibility(View.VISIBLE);
		} else {
			holder.separateView.setVisibility(View.GONE);
		}

		// Listeners are reattached on each bind so that the captured position matches the record
		// now in the row.
		holder.picBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemBtnClick!=null){
					onItemBtnClick.onPicBtnClick(position);
				}
			}
		});
		holder.videoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemBtnClick!=null){
					onItemBtnClick.onVideoBtnClick(position);
				}
			}
		});

		return convertView;
	}

	public List<ChecksInfo> getKaoqins() {
		return kaoqins;
	}

	/**
	 * Keeps the caller's list reference, not a copy, so later getCount and getView calls read that
	 * list directly.
	 */
	public void setKaoqins(List<ChecksInfo> kaoqins) {
		this.kaoqins = kaoqins;
	}

	public void setOnItemBtnClick(OnItemBtnClick onItemBtnClick){
		this.onItemBtnClick = onItemBtnClick;
	}

	static class ViewHolder {
		@Bind(R.id.pic_btn)
        ImageView picBtn;
		@Bind(R.id.time_view)
        TextView timeView;
		@Bind(R.id.desc_view)
        TextView descView;
		@Bind(R.id.video_btn)
        ImageView videoBtn;
		@Bind(R.id.separate)
		View separateView;

		ViewHolder(View view) {
            ButterKnife.bind(this , view);
		}
	}


	public interface OnItemBtnClick{
		void onPicBtnClick(int position);
		void onVideoBtnClick(int position);
	}

	/**
	 * Stays null until setOnItemBtnClick is called, which is why both button handlers check it
	 * first.
	 */
	private OnItemBtnClick onItemBtnClick;

}

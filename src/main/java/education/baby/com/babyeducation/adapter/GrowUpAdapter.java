/*
 * Shows a timeline of ClassCircleItem records under a fixed header row that holds a camera button.
 * Position 0 is the header and position n shows records.get(n - 1), so getCount is one more than
 * the list size. Each record row shows the day, the month, an optional year label, a visibility
 * state and a cover area laid out by record type and picture count. Tapping the cover opens
 * GrowUpDetailActivity for picture posts or plays the video for video posts. Callers fill the list
 * returned by getRecords and set the camera callback with setOnCameraBtnClick.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.ui.GrowUpDetailActivity;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GrowUpAdapter extends BaseAdapter{

	private Context context;
	// 第一项的类型
	private final int TODAY = 0;
	// 其余的类型
	private final int DNORMAL_DATA = 1;

	/**
	 * Indexed by Calendar.MONTH, which runs from 0 to 11, so index 0 is January.
	 */
	private String[] months = new String[]{"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};

	/**
	 * A single solid-colour drawable, built once in the constructor, serves as both the
	 * placeholder and the error image for every picture cover.
	 */
	private ColorDrawable drawable ;
	
	/**
	 * The backing list handed out by getRecords. There is no setter, so callers fill this list in
	 * place.
	 */
	private List<ClassCircleItem> records = new ArrayList<ClassCircleItem>();

	public GrowUpAdapter(Context context) {
		this.context = context;
		drawable = new ColorDrawable(context.getResources().getColor(R.color.bg_default_pic));
	}

	@Override
	public int getCount() {
		// The extra count is the header, which exists even when records is empty.
		return records.size() + 1;
	}

	@Override
	public ClassCircleItem getItem(int position) {
		// Returns null for the header, so only positions 1 and up may be dereferenced; position 1
		// maps to records.get(0).
		return position == 0 ? null : records.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// The header ignores convertView and is inflated fresh on every call without a tag. Its
		// camera button does nothing until setOnCameraBtnClick has been called.
		if(getItemViewType(position) == TODAY) {
			view = LayoutInflater.from(context).inflate(R.layout.item_grow_up_first, null);
			view.findViewById(R.id.camerat_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onCameraBtnClick!=null){
						onCameraBtnClick.onClick();
					}
				}
			});
			
		}else {
			ViewHolder holder;
			// A null tag means convertView is a header row, which lacks the record views, so a
			// record row is inflated instead of reusing it.
			if(convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_up, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The current year is read before the same Calendar is moved to the record's time, so
			// this order of calls matters.
			Calendar c = Calendar.getInstance();
			int currentYear = c.get(Calendar.YEAR);

			final ClassCircleItem record = getItem(position);
			c.setTime(new Date(record.getAddTime()));
			int itemYear = c.get(Calendar.YEAR);
			int itemMonth = c.get(Calendar.MONTH);
			// The first record (position 1) is compared with the current year; later records are
			// compared with the record above them.
			int preYear = currentYear;

			if(position > 1) {
				c.setTime(new Date(getItem(position - 1).getAddTime()));
				preYear = c.get(Calendar.YEAR);
			}
			
			// The year label appears only where the year drops. If the row above is from year N
			// and this one is from N-1, this row shows N-1. A first record from the current year
			// shows no label.
			if(preYear > itemYear) {
				holder.yearView.setVisibility(View.VISIBLE);
				holder.yearView.setText(itemYear + "");
			}else {
				holder.yearView.setVisibility(View.INVISIBLE);
			}

			String countformat = String.format(context.getString(R.string.gong), record.getPicCount());
			holder.countView.setText(countformat);
			// For CLIENT_ID "2" the state label starts hidden, and only a shielded record makes it
			// visible again. Its text reads "public" when the record is not hidden and "only me"
			// when it is.
			if(AppCommonValue.CLIENT_ID.equals("2")) {
				holder.stateView.setVisibility(View.INVISIBLE);
			}
			if (!record.isHidder()){
				holder.stateView.setText("公开");
				holder.stateView.setTextColor(context.getResources().getColor(R.color.fourA));
			}else{
				holder.stateView.setText("仅自己");
				holder.stateView.setTextColor(context.getResources().getColor(R.color.blue_me));
			}
			// A shielded record overrides the text set above with "shielded" for CLIENT_ID "2" and
			// "only me" otherwise, always in blue_me.
			if(record.isShield()){
				holder.stateView.setVisibility(View.VISIBLE);
				if (AppCommonValue.CLIENT_ID.equals("2")){
					holder.stateView.setText("已屏蔽");
				}else{
					holder.stateView.setText("仅自己");
				}
				holder.stateView.setTextColor(context.getResources().getColor(R.color.blue_me));
			}
			holder.dayView.setText(DateUtil.DateToString(new Date(record.getAddTime()) , DateStyle.DD));
			holder.montyView.setText(months[itemMonth]);
			holder.descView.setText(record.getRecordText());
			// Types 1, 2 and 3 are picture, text and video posts. Each branch sets the views it
			// relies on, because the holder may come from a row of another type.
			switch (record.getType()){
				case 1:
					// 图文
					holder.icVideoImgView.setVisibility(View.GONE);
					holder.coverView.setVisibility(View.VISIBLE);
					holder.countView.setVisibility(View.VISIBLE);
					// Four or more pictures fill all four slots, and pictures after the fourth are
					// not shown. Three pictures use coverOne on the left and coverThree and
					// coverFour on the right. Two pictures use coverOne and coverThree. One
					// picture hides the right column.
					if (record.getPics().size() >= 4){
						holder.leftCoverParentView.setVisibility(View.VISIBLE);
						holder.rightCoverParentView.setVisibility(View.VISIBLE);
						holder.coverOneView.setVisibility(View.VISIBLE);
						holder.coverTwoView.setVisibility(View.VISIBLE);
						holder.coverThreeView.setVisibility(View.VISIBLE);
						holder.coverFourView.setVisibility(View.VISIBLE);

						Glide.with(context).load(getPicThumb(record.getPics().get(0))).placeholder(drawable).error(drawable).into(holder.coverOneView);
						Glide.with(context).load(getPicThumb(record.getPics().get(1))).placeholder(drawable).error(drawable).into(holder.coverTwoView);
						Glide.with(context).load(getPicThumb(record.getPics().get(2))).placeholder(drawable).error(drawable).into(holder.coverThreeView);
						Glide.with(context).load(getPicThumb(record.getPics().get(3))).placeholder(drawable).error(drawable).into(holder.coverFourView);

					}else if (record.getPics().size() == 3){
						holder.leftCoverParentView.setVisibility(View.VISIBLE);
						holder.rightCoverParentView.setVisibility(View.VISIBLE);
						holder.coverOneView.setVisibility(View.VISIBLE);
						holder.coverTwoView.setVisibility(View.GONE);
						holder.coverThreeView.setVisibility(View.VISIBLE);
						holder.coverFourView.setVisibility(View.VISIBLE);
						Glide.with(context).load(getPicThumb(record.getPics().get(0))).placeholder(drawable).error(drawable).into(holder.coverOneView);
						Glide.with(context).load(getPicThumb(record.getPics().get(1))).placeholder(drawable).error(drawable).into(holder.coverThreeView);
						Glide.with(context).load(getPicThumb(record.getPics().get(2))).placeholder(drawable).error(drawable).into(holder.coverFourView);
					}else if (record.getPics().size() == 2){
						holder.leftCoverParentView.setVisibility(View.VISIBLE);
						holder.rightCoverParentView.setVisibility(View.VISIBLE);
						holder.coverOneView.setVisibility(View.VISIBLE);
						holder.coverTwoView.setVisibility(View.GONE);
						holder.coverThreeView.setVisibility(View.VISIBLE);
						holder.coverFourView.setVisibility(View.GONE);

						Glide.with(context).load(getPicThumb(record.getPics().get(0))).placeholder(drawable).error(drawable).into(holder.coverOneView);
						Glide.with(context).load(getPicThumb(record.getPics().get(1))).placeholder(drawable).error(drawable).into(holder.coverThreeView);
					}else if (record.getPics().size() == 1){
						holder.leftCoverParentView.setVisibility(View.VISIBLE);
						holder.rightCoverParentView.setVisibility(View.GONE);
						holder.coverOneView.setVisibility(View.VISIBLE);
						holder.icVideoImgView.setVisibility(View.GONE);
						holder.coverTwoView.setVisibility(View.GONE);
						Glide.with(context).load(getPicThumb(record.getPics().get(0))).placeholder(drawable).error(drawable).into(holder.coverOneView);
					}
					break;
				case 2:
					// 纯文本
					holder.coverView.setVisibility(View.GONE);
					holder.countView.setVisibility(View.GONE);
					holder.icVideoImgView.setVisibility(View.GONE);
					break;
				case 3:
					// 视频
					holder.coverView.setVisibility(View.VISIBLE);
					holder.countView.setVisibility(View.GONE);
					holder.leftCoverParentView.setVisibility(View.VISIBLE);
					holder.rightCoverParentView.setVisibility(View.GONE);
					holder.icVideoImgView.setVisibility(View.VISIBLE);
					holder.coverTwoView.setVisibility(View.GONE);
					// Video rows load the recordPic thumbnail into the left slot, make the video
					// icon visible and use head_class instead of the colour drawable as
					// placeholder.
					Glide.with(context).load(getPicThumb(record.getRecordPic()))
                        .placeholder(R.mipmap.head_class)
                        .error(R.mipmap.head_class).into(holder.coverOneView);
					break;
			}
			
			// The listener captures this row's record, so it is replaced on each bind. Text posts
			// (type 2) do nothing on tap, and picture posts pass the record to
			// GrowUpDetailActivity as the grow_up_info extra.
			holder.coverView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if (record.getType() == 1) {
                        Intent intent = new Intent(context, GrowUpDetailActivity.class);
                        intent.putExtra("grow_up_info", record);
                        context.startActivity(intent);
                    } else if (record.getType() == 3) {
                        Utils.playVideo(context, record.getRecordVideo());
                    }
				}
			});
			view = convertView;
		}
		return view;
	}

	private String getPicThumb(String url) {
		// All covers are requested as 140-size thumbnails through BitmapUtil.getPicThum.
		return BitmapUtil.getPicThum(url, 140);
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 marks the header and type 1 every record row, which is how getView chooses the
		// layout.
		return position == 0 ? TODAY : DNORMAL_DATA; 
	}

	static class ViewHolder {
		@Bind(R.id.cover_view)
        FrameLayout coverView;
		@Bind(R.id.desc_view)
        TextView descView;


        @Bind(R.id.left_cover_parent_view)
        LinearLayout leftCoverParentView;
        @Bind(R.id.cover_one_view)
        ImageView coverOneView;
        @Bind(R.id.cover_two_view)
        ImageView coverTwoView;
        @Bind(R.id.right_cover_parent_view)

        LinearLayout rightCoverParentView;
        @Bind(R.id.cover_three_view)
        ImageView coverThreeView;
        @Bind(R.id.cover_four_view)
        ImageView coverFourView;

		@Bind(R.id.time_view)
        LinearLayout timeView;
		@Bind(R.id.year_view)
        TextView yearView;
		@Bind(R.id.day_view)
        TextView dayView;
		@Bind(R.id.monty_view)
        TextView montyView;
		@Bind(R.id.count_view)
        TextView countView;
		@Bind(R.id.ic_video_img_view)
        ImageView icVideoImgView;
		@Bind(R.id.state_view)
        TextView stateView;
        ViewHolder(View view) {
            ButterKnife.bind(this , view);
        }
    }
	
	public List<ClassCircleItem> getRecords() {
		// Returns the live list rather than a copy, so changes made through it change what the
		// adapter shows.
		return records;
	}

	private OnCameraBtnClick onCameraBtnClick;

	public void setOnCameraBtnClick(OnCameraBtnClick onCameraBtnClick) {
		this.onCameraBtnClick = onCameraBtnClick;
	}

	public interface OnCameraBtnClick{
		void onClick();
	}
	
}

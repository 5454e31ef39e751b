/*
 * Shows ResponseBean.NoreadPerson rows with an avatar thumbnail, the student's name, and a remark
 * state label taken from isRemark. Storage comes from BaseListAdapter, and a ButterKnife holder is
 * kept in each row's tag.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ResponseBean;
import education.baby.com.babyeducation.utils.BitmapUtil;

/**
 * Students whose parents have answered a homework, each with whether the teacher has remarked on
 * it yet.
 */
public class HWFeedBackAdapter extends BaseListAdapter<ResponseBean.NoreadPerson> {
    private Context context;

    public HWFeedBackAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hw_feedback, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResponseBean.NoreadPerson person = getItem(position);
        // BitmapUtil.getPicThum turns the avatar url into a 120 px thumbnail url, and head_class
        // shows while loading and when the load fails.
        Glide.with(context).load(BitmapUtil.getPicThum(person.getAvatar(), 120))
                .placeholder(R.mipmap.head_class).error(R.mipmap.head_class)
                .into(holder.userHeaderView);
        holder.nameView.setText(person.getStudentName());
        // Both branches set the text and the color, so a recycled row never keeps the previous
        // student's state: remarked rows read 已点评 in grey, the others 未点评 in red.
        if (person.isRemark()) {
            holder.stateView.setText("已点评");
            holder.stateView.setTextColor(0xff9b9b9b);
        } else {
            holder.stateView.setText("未点评");
            holder.stateView.setTextColor(0xffe64340);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.user_header_view)
        ImageView userHeaderView;
        @Bind(R.id.name_view)
        TextView nameView;
        @Bind(R.id.state_view)
        TextView stateView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

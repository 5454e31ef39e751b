/*
 * Reuses the survey option row to show each SelectOption's rank, content and share of answers, and
 * hides the checkbox because the teacher does not answer. The options come from BaseListAdapter
 * and are read afresh on each bind.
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

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.SelectOption;

/**
 * Survey options as the teacher sees them: each with the share of answers that picked it.
 */
public class TeacherChooserAdapter extends BaseListAdapter<SelectOption> {
    private Context context;

    public TeacherChooserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_survey_option, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectOption option = getItem(position);
        // Hidden on every bind, and nothing here shows it again, so recycled rows stay hidden too.
        holder.checkView.setVisibility(View.GONE);
        holder.optionView.setText(option.getRank() + ". " + option.getContent());
        // The ratio is a fraction: 0.456 gives (int) 45.6 = 45, shown as "45%", since the cast
        // drops the decimals rather than rounding.
        holder.ratioView.setText((int) (option.getRatio() * 100) + "%");
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.check_view)
        ImageView checkView;
        @Bind(R.id.option_view)
        TextView optionView;
        @Bind(R.id.ratio_view)
        TextView ratioView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

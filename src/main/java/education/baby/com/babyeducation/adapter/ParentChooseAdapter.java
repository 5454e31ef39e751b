/*
 * Renders each SelectOption as a row with its rank, content and a checkbox image, hiding the ratio
 * text that the same layout carries. Which boxes are ticked depends on hasSelected: once the
 * survey is answered it is each option's saved isSelected, and before that it is
 * isChecked(position), inherited from BaseListAdapter. The caller sets hasSelected and then
 * refreshes the list.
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
 * Survey options for a parent to tick. Once the survey is answered (hasSelected) the ticks show
 * the options the parent picked then; before that they show the rows checked now.
 */
public class ParentChooseAdapter extends BaseListAdapter<SelectOption> {
    private Context context;
    private boolean hasSelected = false;

    public ParentChooseAdapter(Context context) {
        this.context = context;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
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
        // Example: rank 2 with content "Yes" shows as "2. Yes".
        holder.optionView.setText(option.getRank() + ". " + option.getContent());
        // The shared survey row has a ratio field that only the teacher's view fills.
        holder.ratioView.setVisibility(View.GONE);
        boolean checked = hasSelected ? option.isSelected() : isChecked(position);
        // One of the two images is set on every bind, so a recycled row never keeps a stale tick.
        holder.checkView.setImageResource(checked ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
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

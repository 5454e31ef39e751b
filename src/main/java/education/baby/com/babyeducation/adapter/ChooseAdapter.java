package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ChooseItem;
import education.baby.com.babyeducation.ui.SendSurveyActivity;

/**
 * Survey options being written: each row is labelled A, B, C... and edits its option's text. In
 * action mode each row has a delete button.
 */
public class ChooseAdapter extends BaseListAdapter<ChooseItem> {
    private Context context;

    public ChooseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // One watcher per row view. It writes to the option whose position is in the tag at
            // the time, so a recycled row edits the option it now shows.
            holder.contentView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int index = (Integer) holder.contentView.getTag();
                    if (index < list.size()) {
                        list.get(index).setContent(s.toString());
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contentView.setTag(position);
        holder.contentView.setText(getItem(position).getContent());
        holder.rankView.setText((char) ('A' + position) + ".");
        holder.deleteBtn.setVisibility(isActionMode() ? View.VISIBLE : View.GONE);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(position);
                notifyDataSetChanged();
                // The option count takes part in enabling the screen's confirm button.
                if (context instanceof SendSurveyActivity) {
                    ((SendSurveyActivity) context).initConfirmState();
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.delete_btn)
        ImageView deleteBtn;
        @Bind(R.id.rank_view)
        TextView rankView;
        @Bind(R.id.option_content_view)
        EditText contentView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

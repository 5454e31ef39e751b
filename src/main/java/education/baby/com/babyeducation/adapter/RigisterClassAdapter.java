/*
 * Shows each RigisterClassInfo's name in a row with an add button. The button, not the row,
 * reports the row's position to OnAddClassClick, and the listener maps it back to the item. Taps
 * made while no listener is set are ignored.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.RigisterClassInfo;

/**
 * Classes of a school to register in: each row has the class name and a "加入" button that is
 * reported to the OnAddClassClick.
 */
public class RigisterClassAdapter extends BaseListAdapter<RigisterClassInfo> {
    private Context context;
    private OnAddClassClick onAddClassClick;

    public interface OnAddClassClick {
        void onItemClick(int position);
    }

    public RigisterClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rows read this field when clicked, not when bound, so rows bound earlier use the latest
     * listener.
     */
    public void setOnAddClassClick(OnAddClassClick onAddClassClick) {
        this.onAddClassClick = onAddClassClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rigister_class, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.classNameView.setText(getItem(position).getName());
        // A new listener on each bind captures this row's position, replacing the one from the
        // view's previous position.
        holder.addClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddClassClick != null) {
                    onAddClassClick.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Kept in the row's tag so the name and button are bound once per inflated row.
     */
    static class ViewHolder {
        @Bind(R.id.class_name_view)
        TextView classNameView;
        @Bind(R.id.add_class_btn)
        TextView addClassBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

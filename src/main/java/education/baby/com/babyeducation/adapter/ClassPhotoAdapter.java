/*
 * Displays Picture entries as grid cells, loading each through Glide from a 250 px thumbnail url
 * built by BitmapUtil.getPicThum. The tick box follows the inherited actionMode flag and checked
 * list, so the host toggles rows with setSeclectItem and then refreshes the adapter to redraw the
 * boxes.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.Picture;
import education.baby.com.babyeducation.utils.BitmapUtil;

/**
 * Photo grid of an album. In action mode every photo shows a tick box, filled for the checked
 * ones.
 */
public class ClassPhotoAdapter extends BaseListAdapter<Picture> {
    private Context context;

    public ClassPhotoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_photo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(context).load(BitmapUtil.getPicThum(getItem(position).getPicUrl(), 250))
                .placeholder(R.mipmap.head_class)
                .error(R.mipmap.head_class)
                .into(holder.picView);
        // Outside action mode the box is hidden whatever is checked; the checked list is not
        // cleared here, so earlier checks show again if action mode returns without
        // clearCheckedList.
        if (isActionMode()) {
            holder.checkView.setVisibility(View.VISIBLE);
            // isChecked looks the Picture up in the checked list by contains, so a check follows
            // the item rather than its position.
            holder.checkView.setImageResource(isChecked(position) ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.pic_view)
        ImageView picView;
        @Bind(R.id.check_view)
        ImageView checkView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

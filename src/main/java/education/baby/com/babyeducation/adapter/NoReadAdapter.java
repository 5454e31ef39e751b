/*
 * Binds a list of NoreadPerson entries to grid cells showing a thumbnail avatar and the student
 * name, one cell per entry with no extra cells. The list is shared with the caller through
 * setNoreadPersons and read on every getCount and getView, so changes show after
 * notifyDataSetChanged. Recycled cells keep their ViewHolder in the view tag.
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

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ResponseBean;
import education.baby.com.babyeducation.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of students (avatar and name), such as those whose parents have not read or answered.
 */
public class NoReadAdapter extends BaseAdapter {
    private Context context;
    private List<ResponseBean.NoreadPerson> noreadPersons = new ArrayList<>();

    public NoReadAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept, not copied: the caller refills it and then calls notifyDataSetChanged.
     */
    public void setNoreadPersons(List<ResponseBean.NoreadPerson> noreadPersons) {
        this.noreadPersons = noreadPersons;
    }

    @Override
    public int getCount() {
        // An empty list gives an empty grid.
        return noreadPersons.size();
    }

    @Override
    public ResponseBean.NoreadPerson getItem(int position) {
        // Indexes straight into the list, so it relies on callers asking only for positions below
        // getCount.
        return noreadPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_no_read, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResponseBean.NoreadPerson person = getItem(position);
        // Asks for a 120-size thumbnail of the avatar, with the class head picture shown while
        // loading and on failure; loading into the same view replaces any load still pending for a
        // recycled cell.
        Glide.with(context).load(BitmapUtil.getPicThum(person.getAvatar(), 120))
                .placeholder(R.mipmap.head_class).error(R.mipmap.head_class)
                .into(holder.userHeaderView);
        holder.nameView.setText(person.getStudentName());
        return convertView;
    }

    /**
     * Stored in the cell's tag so its two views are bound once per inflated cell, not on every
     * bind.
     */
    static class ViewHolder {
        @Bind(R.id.user_header_view)
        ImageView userHeaderView;
        @Bind(R.id.name_view)
        TextView nameView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

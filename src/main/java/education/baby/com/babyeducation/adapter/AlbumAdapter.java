/*
 * Binds a list of Album entries to rows inflated from item_album, filling in only the name text.
 * Rows and items come from BaseListAdapter, which the caller fills before refreshing the list; the
 * holder keeps view lookups to one per inflated row.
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
import education.baby.com.babyeducation.entry.Album;

/**
 * Class album list: one row per album with its name.
 */
public class AlbumAdapter extends BaseListAdapter<Album> {
    private Context context;

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its
        // ButterKnife-bound holder is stored in the tag, where the else branch reads it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(getItem(position).getName());
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.name_view)
        TextView nameView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;

/**
 * Grid of check-in pictures. These come from the check devices, not from the picture store, so
 * they load at their own url with no thumbnail size.
 */
public class CheckPicAdapter extends BaseListAdapter<String> {
    private Context context;

    public CheckPicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_pic, parent, false);
        }
        Glide.with(context).load(getItem(position))
                .placeholder(R.mipmap.head_class)
                .error(R.mipmap.head_class)
                .into((ImageView) convertView);
        return convertView;
    }
}

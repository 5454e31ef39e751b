/*
 * Shows each ChecksInfo.CheckVideos entry from the inherited list as a row with its video cover
 * loaded by Glide, using head_class while loading and on failure.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ChecksInfo;

/**
 * Check-in videos, one row each: the video's cover picture under a play mark.
 */
public class CheckVideoAdapter extends BaseListAdapter<ChecksInfo.CheckVideos> {
    private Context context;

    public CheckVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_video, parent, false);
        }
        // There is no holder, so the image view is looked up on every bind, recycled or not; Glide
        // replaces any earlier request on that view.
        ImageView videoView = (ImageView) convertView.findViewById(R.id.video_view);
        Glide.with(context).load(getItem(position).getVideoPicUrl())
                .placeholder(R.mipmap.head_class)
                .error(R.mipmap.head_class)
                .into(videoView);
        return convertView;
    }
}

/*
 * Lists ClassScoreInfo titles, one row each, using the inflated item_score view itself as the
 * TextView, so no holder is needed.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ClassScoreInfo;

/**
 * The class's score reports, one row per report title.
 */
public class ScoreAdapter extends BaseListAdapter<ClassScoreInfo> {
    private Context context;

    public ScoreAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast that follows needs item_score's root to be a TextView; recycled rows are reused
        // as they are.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}

/*
 * Feeds an ExpandableListView from a list of MonthNotChecksBean that callers fill through
 * getNotChecksBeans. Each bean is a group titled by its curDate, and its records are the children.
 * The inflated group and child layouts are cast straight to TextView, and ids are plain positions.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.MonthNotChecksBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A month's absences: one group per day, and under it the absent students. For one student's
 * own list (isShowUserName false) the rows say "缺勤" instead of repeating the name.
 */
public class ChecksNotOkAdapter extends BaseExpandableListAdapter {
    private Context context;
    private boolean isShowUserName;
    /**
     * getNotChecksBeans returns this list itself, so callers add to it or clear it directly and
     * must notify the adapter for the list to redraw.
     */
    private List<MonthNotChecksBean> notChecksBeans = new ArrayList<>();

    public ChecksNotOkAdapter(Context context, boolean isShowUserName) {
        this.context = context;
        this.isShowUserName = isShowUserName;
    }

    public List<MonthNotChecksBean> getNotChecksBeans() {
        return notChecksBeans;
    }

    @Override
    public int getGroupCount() {
        return notChecksBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A day whose records are null has zero children instead of throwing, so its group still
        // shows and expands to nothing.
        List<MonthNotChecksBean.RecordsBean> records = notChecksBeans.get(groupPosition).getRecords();
        return records == null ? 0 : records.size();
    }

    @Override
    public MonthNotChecksBean getGroup(int groupPosition) {
        return notChecksBeans.get(groupPosition);
    }

    @Override
    public MonthNotChecksBean.RecordsBean getChild(int groupPosition, int childPosition) {
        return notChecksBeans.get(groupPosition).getRecords().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so the first child of each day has the same id;
        // hasStableIds reports false, so the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checks_not_ok_group, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition).getCurDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checks_not_ok_child, parent, false);
        }
        ((TextView) convertView).setText(isShowUserName ? getChild(groupPosition, childPosition).getStudentName() : "缺勤");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

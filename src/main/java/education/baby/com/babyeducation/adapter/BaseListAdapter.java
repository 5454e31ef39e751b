package education.baby.com.babyeducation.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter base that holds its rows in an ArrayList. It also keeps an action mode flag and
 * the rows checked while selecting; subclasses only write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> list = new ArrayList<>();
    private List<T> checkedItemInfos = new ArrayList<>();
    private boolean actionMode = false;

    public List<T> getList() {
        return list;
    }

    public void addItem(T item) {
        list.add(item);
    }

    /**
     * A null collection adds nothing.
     */
    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            list.addAll(items);
        }
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isActionMode() {
        return actionMode;
    }

    public void setActionMode(boolean actionMode) {
        this.actionMode = actionMode;
    }

    public List<T> getCheckedItemInfos() {
        return checkedItemInfos;
    }

    public boolean isChecked(int position) {
        return checkedItemInfos.contains(getItem(position));
    }

    /**
     * Checks the row at position, or unchecks it when it is already checked.
     */
    public void setSeclectItem(int position) {
        T item = getItem(position);
        if (!checkedItemInfos.remove(item)) {
            checkedItemInfos.add(item);
        }
    }

    public void clearCheckedList() {
        checkedItemInfos.clear();
    }
}

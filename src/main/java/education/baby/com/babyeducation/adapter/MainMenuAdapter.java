package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.MainMenu;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

/**
 * Home page menu cells for the reorderable grid: background, icon and name of each MainMenu, and
 * a red dot while it has news (isShowTip).
 */
public class MainMenuAdapter extends BaseDynamicGridAdapter {
    /**
     * Kept for the host; the cells take no clicks themselves, so that the grid keeps both its
     * item click (which calls onMenuClick with the menu's index) and its long press for reordering.
     */
    private OnMenuClick onMenuClick;

    public interface OnMenuClick {
        void onMenuClick(int index);
    }

    public MainMenuAdapter(Context context, int columnCount) {
        super(context, columnCount);
    }

    public void setOnMenuClick(OnMenuClick onMenuClick) {
        this.onMenuClick = onMenuClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainMenu menu = (MainMenu) getItem(position);
        convertView.setBackgroundResource(menu.getBgResId());
        holder.iconView.setImageResource(menu.getIconResId());
        holder.nameView.setText(menu.getName());
        holder.tipView.setVisibility(menu.isShowTip() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.icon_view)
        ImageView iconView;
        @Bind(R.id.name_view)
        TextView nameView;
        @Bind(R.id.tip_view)
        View tipView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

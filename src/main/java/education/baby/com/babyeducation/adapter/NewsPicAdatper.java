/*
 * Feeds a grid with one cell per picture path and, when isShowAddBtn is set, one trailing add
 * cell. getCount, getItem and getView split positions at pics.size(): positions below it are
 * pictures, and the one at it is the add cell. Taps are routed to OnItemClick by position: preview
 * and delete for pictures, addPic for the add cell. When built with a GridView, each
 * notifyDataSetChanged also resizes that grid from the current count, so the caller calls it after
 * changing the shared list or the flags.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of a post or form: local paths or urls, each with a delete button, and a last
 * "+" cell while more may be added. In video mode the one picture is the video's cover and gets a
 * play mark. Taps go to the OnItemClick.
 */
public class NewsPicAdatper extends BaseAdapter {
    private Context context;
    private List<String> pics = new ArrayList<>();
    /**
     * Adds one cell to getCount, and the change shows only after notifyDataSetChanged.
     */
    private boolean isShowAddBtn = true;
    private boolean isShowDelBtn = true;
    /**
     * Only toggles the play mark on picture cells; it changes neither the count nor the clicks.
     */
    private boolean isVideo = false;
    private OnItemClick onItemClick;
    /**
     * With a grid given, the grid is kept as tall as its rows, up to maxHeight pixels.
     */
    private GridView gridView;
    /**
     * Zero or less disables the cap, because fitGridHeight caps only when maxHeight is above zero.
     */
    private int maxHeight;

    /**
     * The position given to delete and preview equals the index into the pics list.
     */
    public interface OnItemClick {
        void delete(int position);

        void addPic();

        void preview(int position);
    }

    /**
     * Without a grid, fitGridHeight returns at once and the grid's own layout decides its height.
     */
    public NewsPicAdatper(Context context) {
        this.context = context;
    }

    public NewsPicAdatper(Context context, GridView gridView, int maxHeight) {
        this.context = context;
        this.gridView = gridView;
        this.maxHeight = maxHeight;
    }

    /**
     * The list is kept, not copied: the caller changes it and then calls notifyDataSetChanged.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setIsShowAddBtn(boolean isShowAddBtn) {
        this.isShowAddBtn = isShowAddBtn;
    }

    public void setIsShowDelBtn(boolean isShowDelBtn) {
        this.isShowDelBtn = isShowDelBtn;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        // Example: 4 pictures with the add cell give 5 cells, or 4 with the flag off; an empty
        // list with the flag on gives just the add cell.
        return pics.size() + (isShowAddBtn ? 1 : 0);
    }

    /**
     * The "+" cell has no picture and gives null.
     */
    @Override
    public String getItem(int position) {
        return position < pics.size() ? pics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the base notify so the height is computed from the new count.
        fitGridHeight();
    }

    private void fitGridHeight() {
        // Layout params are null until the grid is attached to a parent, so the resize is skipped
        // then.
        if (gridView == null || gridView.getLayoutParams() == null) {
            return;
        }
        // Before layout, getNumColumns can report a non-positive value, so 3 columns are assumed
        // then.
        int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 3;
        // Ceiling division: 7 cells in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (getCount() + columns - 1) / columns;
        // Cells are 100dp high (item_news_pic).
        int cellHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
        // Spacing counts only between rows. Example: at density 3 a cell is 300px, so 3 rows with
        // 10px spacing and no padding give 900 + 20 = 920px.
        int height = rows * cellHeight + Math.max(0, rows - 1) * gridView.getVerticalSpacing()
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        // Taller content is clipped to maxHeight, and the grid scrolls the rest.
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
        }
        gridView.getLayoutParams().height = height;
        gridView.requestLayout();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_pic, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reached only for the add cell, which exists only while isShowAddBtn adds it to the
        // count.
        if (position >= pics.size()) {
            // A recycled view may still have a picture load pending; clearing it stops Glide from
            // later drawing over the add icon.
            Glide.clear(holder.picView);
            // Recycled views keep their last scale type, so each branch sets its own: CENTER here,
            // CENTER_CROP for pictures.
            holder.picView.setScaleType(ImageView.ScaleType.CENTER);
            holder.picView.setImageResource(android.R.drawable.ic_input_add);
            holder.delView.setVisibility(View.GONE);
            holder.videoTagView.setVisibility(View.GONE);
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.addPic();
                    }
                }
            });
        } else {
            String path = pics.get(position);
            // Remote pictures load as a thumbnail; local files load as they are.
            if (path.startsWith("http")) {
                // 200 is passed as the thumbnail size; local paths skip this step.
                path = BitmapUtil.getPicThum(path, 200);
            }
            holder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(path)
                    .placeholder(R.mipmap.head_class)
                    .error(R.mipmap.head_class)
                    .into(holder.picView);
            // Visibility is set on every bind because a recycled view keeps the state of its last
            // position.
            holder.delView.setVisibility(isShowDelBtn ? View.VISIBLE : View.GONE);
            holder.videoTagView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        // Listeners are replaced on each bind, so a recycled view reports the
                        // position it now shows.
                        onItemClick.preview(position);
                    }
                }
            });
            holder.delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.delete(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Kept in the view's tag, so the three image views are bound once per inflated cell.
     */
    static class ViewHolder {
        @Bind(R.id.pic_view)
        ImageView picView;
        @Bind(R.id.video_tag_view)
        ImageView videoTagView;
        @Bind(R.id.del_image_view)
        ImageView delView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

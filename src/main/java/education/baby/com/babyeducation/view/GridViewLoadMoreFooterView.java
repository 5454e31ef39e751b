/*
 * Footer that the load-more container drives through three callbacks. It shows a loading text, a
 * tap prompt, or an end text.
 */
package education.baby.com.babyeducation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import education.baby.com.babyeducation.utils.DeviceUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

/**
 * Load-more footer for a picture grid. The container drives it: it reads "加载中..." while a page
 * loads and tells when there is nothing more.
 */
public class GridViewLoadMoreFooterView extends FrameLayout implements LoadMoreUIHandler {
    private TextView tipView;

    public GridViewLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public GridViewLoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(14);
        tipView.setTextColor(0xff999999);
        // 12dp is converted to pixels for the current screen density.
        int padding = DeviceUtil.dp2px(context, 12);
        tipView.setPadding(0, padding, 0, padding);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        tipView.setText("加载中...");
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        if (hasMore) {
            // INVISIBLE keeps the footer's height in the layout while it shows nothing.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            // "暂无照片" when nothing loaded at all, "没有更多了" after the last page.
            tipView.setText(empty ? "暂无照片" : "没有更多了");
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        // Shown when the next page waits for a tap instead of loading on its own.
        tipView.setText("点击加载更多");
    }
}

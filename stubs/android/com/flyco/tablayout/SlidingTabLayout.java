// Stand-in for the tab-bar library's SlidingTabLayout: a row of the pager's page titles with a bar
// under the current one. Tapping a title turns the pager to that page.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The library's SlidingTabLayout is a HorizontalScrollView that scrolls when titles overflow; this
 * stub is a LinearLayout that splits the width equally and never scrolls.
 */
public class SlidingTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = Color.rgb(92, 157, 232);
    private static final int UNSELECTED_COLOR = Color.rgb(102, 102, 102);

    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /** The titles come from the pager's adapter, which must be set first. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        // A null pager or adapter fails here with a NullPointerException, while the library throws
        // IllegalStateException.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(
                    i == viewPager.getCurrentItem() ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (viewPager != null && viewPager.getCurrentItem() < getChildCount()) {
            View current = getChildAt(viewPager.getCurrentItem());
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(current.getLeft(), getHeight() - height, current.getRight(), getHeight(),
                    indicatorPaint);
        }
    }
}

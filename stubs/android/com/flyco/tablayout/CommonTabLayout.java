// Stand-in for the tab-bar library's CommonTabLayout: a row of tabs, each a title under its icon
// with a red dot for news. Tapping a tab selects it and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = Color.rgb(92, 157, 232);
    private static final int UNSELECTED_COLOR = Color.rgb(153, 153, 153);

    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<View> dots = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The library's XML attributes, such as its text colors, are not read in this stub; the colors
     * are fixed at SELECTED_COLOR and UNSELECTED_COLOR.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list simply leaves no tabs in this stub, while the library's setTabData throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        removeAllViews();
        tabs.clear();
        titles.clear();
        dots.clear();
        tabs.addAll(tabEntities);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(tabs.get(i).getTabTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setCompoundDrawablePadding(dp(2));
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(8), dp(8),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dotParams.topMargin = dp(4);
            dotParams.leftMargin = dp(16);
            tab.addView(dot, dotParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titles.add(title);
            dots.add(dot);
        }
        setCurrentTab(Math.min(currentTab, Math.max(tabs.size() - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == position;
            TextView title = titles.get(i);
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            CustomTabEntity tab = tabs.get(i);
            Drawable icon = getResources().getDrawable(
                    selected ? tab.getTabSelectedIcon() : tab.getTabUnselectedIcon(), null);
            icon.setBounds(0, 0, dp(24), dp(24));
            title.setCompoundDrawables(null, icon, null, null);
        }
    }

    public void showDot(int position) {
        dots.get(position).setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        dots.get(position).setVisibility(GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

// Stand-in for JPTabBar (com.jpeng.jptabbar, not served by any registry): a horizontal bar of
// equal-width tabs, each an icon above a title. The selected tab shows its selected icon and a
// highlighted title colour. No badges or animations.
package com.jpeng.jptabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JPTabBar extends LinearLayout {
    /**
     * The colours are fixed constants in this stub, and the AttributeSet only reaches
     * LinearLayout. The library's JPTabBar reads its tab colours from its own XML attributes.
     */
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFFFF6A6A;

    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectedIcons = new int[0];
    private ImageView[] iconViews = new ImageView[0];
    private TextView[] titleViews = new TextView[0];
    private int selectPosition = 0;
    private OnTabSelectListener listener;

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public JPTabBar setTitles(String... titles) {
        this.titles = titles;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        this.normalIcons = icons;
        return this;
    }

    public JPTabBar setSelectedIcons(int... icons) {
        this.selectedIcons = icons;
        return this;
    }

    /** Builds one tab per title; tab 0 starts selected. */
    public void generate() {
        removeAllViews();
        int count = titles.length;
        iconViews = new ImageView[count];
        titleViews = new TextView[count];
        int iconSize = dp(24);
        for (int i = 0; i < count; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setClickable(true);

            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            iconViews[i] = icon;
            titleViews[i] = title;
        }
        setSelectTab(0);
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects a tab without asking the listener: only icons and colours change. */
    public void setSelectTab(int position) {
        if (position < 0 || position >= iconViews.length) {
            return;
        }
        selectPosition = position;
        for (int i = 0; i < iconViews.length; i++) {
            boolean selected = i == position;
            int[] icons = selected ? selectedIcons : normalIcons;
            if (i < icons.length) {
                iconViews[i].setImageResource(icons[i]);
            }
            titleViews[i].setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    private void onTabClick(int position) {
        if (listener != null && listener.onInterruptSelect(position)) {
            return;
        }
        setSelectTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

// Stand-in for JPTabBar (com.jpeng.jptabbar, not served by any registry): the tab tap listener.
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    /** Return true to stop the tap from selecting the tab. */
    boolean onInterruptSelect(int index);

    void onTabSelect(int index);
}

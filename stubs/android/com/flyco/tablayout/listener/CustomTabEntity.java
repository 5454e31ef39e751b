// Stand-in for the tab-bar library's CustomTabEntity: one tab of a CommonTabLayout (title and the
// icons for its selected and unselected states).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

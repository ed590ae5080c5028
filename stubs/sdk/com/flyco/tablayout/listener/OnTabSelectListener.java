/* Stand-in for the FlycoTabLayout library (not served by any registry): told when a tab is
 * tapped; onTabReselect when it was already the current tab. */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

/* Stand-in for the Boxing default picking screen (com.bilibili.boxing_impl, not served by any
 * registry): the grid picker of AbsBoxingViewActivity, loading the images right away. */
package com.bilibili.boxing_impl.ui;

import com.bilibili.boxing.AbsBoxingViewActivity;

public class BoxingActivity extends AbsBoxingViewActivity {

    @Override
    public void startLoading() {
        loadMedias();
    }
}

/* Stand-in for the SwipeBackLayout library (not served by any registry): a plain layout that only
 * keeps whether the swipe-back gesture is on. Swiping itself is not done by this stand-in. */
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }
}

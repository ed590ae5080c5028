/* Stand-in for the SwipeBackLayout library (not served by any registry): a plain layout with no
 * swipe-back gesture, so turning the gesture off has nothing to do. */
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
    }
}

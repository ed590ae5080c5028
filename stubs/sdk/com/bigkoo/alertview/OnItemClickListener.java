/* Stand-in for the AlertView library (not served by any registry): told which button was tapped;
 * position is the item's index, or -1 for the cancel button. */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}

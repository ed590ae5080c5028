/* Stand-in for the AlertView library (not served by any registry): told when the AlertView has
 * closed, after any item click. */
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}

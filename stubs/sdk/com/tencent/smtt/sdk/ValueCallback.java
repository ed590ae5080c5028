/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): the
 * callback the X5 clients hand a value back through, e.g. the files picked for a page's upload. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}

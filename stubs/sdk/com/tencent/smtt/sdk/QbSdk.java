/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): the
 * stand-in WebView always uses the platform android.webkit.WebView, so there is no X5 core to
 * prepare and initX5Environment does nothing. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}

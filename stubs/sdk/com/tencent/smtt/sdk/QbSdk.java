/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): the
 * stand-in WebView always uses the platform android.webkit.WebView, so there is no X5 core to
 * prepare; initX5Environment only reports that the X5 core is not in use. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }
}

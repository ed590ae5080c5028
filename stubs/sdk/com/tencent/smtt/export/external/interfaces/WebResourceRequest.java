/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): a request
 * of the page, wrapping the platform android.webkit.WebResourceRequest. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}

/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): the
 * X5-style page client. The stand-in WebView installs a platform android.webkit.WebViewClient that
 * calls these methods for the real page events; the defaults let the WebView load as usual. */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {

    /**
     * Returns true when the app has handled the url itself, false to let the WebView load it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Returns null to let the WebView load the request itself.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    /**
     * A page has started loading in the main frame.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}

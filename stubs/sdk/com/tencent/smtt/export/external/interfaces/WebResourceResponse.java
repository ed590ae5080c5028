/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): the
 * answer WebViewClient.shouldInterceptRequest may give instead of loading a request. The app only
 * returns the default (null), so the stand-in WebView always lets the platform load the request. */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
}

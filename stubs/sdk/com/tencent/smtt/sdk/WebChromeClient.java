/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): the
 * X5-style browser-UI client. The stand-in WebView installs a platform android.webkit.WebChromeClient
 * that calls these methods for the real page events (title, progress, geolocation prompt and the
 * page's file chooser). */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {

    /**
     * What the page asked for in its file input; wraps the platform's parameters.
     */
    public static class FileChooserParams {
        final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * The single-file chooser of old browser cores. The platform WebView always asks through
     * onShowFileChooser instead, so this is not called by the stand-in WebView.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    /**
     * Returns true when the app will answer through filePathCallback, false to cancel the chooser.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }
}

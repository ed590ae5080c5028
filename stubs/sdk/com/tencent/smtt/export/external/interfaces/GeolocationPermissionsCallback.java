/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): the
 * answer to a page's geolocation request; the stand-in WebView passes it on to the platform's
 * android.webkit.GeolocationPermissions.Callback. */
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}

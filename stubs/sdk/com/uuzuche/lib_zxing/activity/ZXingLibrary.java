/* Stand-in for the lib_zxing scanner library (com.uuzuche.lib_zxing, not served by any registry):
 * the stand-in CaptureFragment uses no camera preview, so there is no display to measure. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}

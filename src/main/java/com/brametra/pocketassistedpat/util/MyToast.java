/*
 * Shows a text toast in the given context, with either the short or the long display length.
 */
package com.brametra.pocketassistedpat.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {


    public static void shortToast(Context context,String content){
        Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
    }
    public static void longToast(Context context,String content){
        Toast.makeText(context,content,Toast.LENGTH_LONG).show();
    }

}

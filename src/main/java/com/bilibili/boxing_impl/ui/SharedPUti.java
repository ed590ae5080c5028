package com.bilibili.boxing_impl.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the "use original image" flag in the private config_brametra_pat preferences file, the
 * one SharedPreUtil reads for the chat screen. It reads as false until a value is saved.
 */
public class SharedPUti {
    private static final String CONFIG_FILE_NAME = "config_brametra_pat";
    private static final String OriginalImgBoolean = "com.brametra.pocketassistedpat.OriginalImgBoolean";


    public static boolean getOriginalImgBoolean(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(OriginalImgBoolean, false);

    }


    /**
     * 保存是否使用原图,默认不是
     *
     * @param context
     * @param Boolean
     */
    public static void saveOriginalImgBoolean(Context context, Boolean Boolean) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(OriginalImgBoolean, Boolean);
        // commit writes synchronously, so the caller waits until the value is stored.
        editor.commit();
    }
}

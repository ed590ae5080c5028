/*
 * Helpers for EditText input: one appends a filter that drops single spaces and line breaks, and
 * the others ask the InputMethodManager to show or hide the soft keyboard.
 */
package com.brametra.pocketassistedpat.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputWindowUtils {

    public static void filterSpaceAndEnter(EditText edt) {
        if (edt != null) {

            InputFilter noBlankFilter = new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // Only an edit whose inserted text is exactly one space or one newline is
                    // dropped by returning "". Returning null keeps the source, so a paste such as
                    // "a b" passes unchanged.
                    if (" ".equals(source.toString()) || "\n".equals(source.toString())) {
                        return "";
                    }
                    return null;
                }
            };


            // Existing filters, such as a length limit, are copied first and the new one goes
            // last. Each call appends one more copy.
            InputFilter[] filters = edt.getFilters();
            InputFilter[] newFilters = new InputFilter[filters.length + 1];

            for (int i = 0;i < newFilters.length;i++) {
                if (i < filters.length) {
                    newFilters[i] = filters[i];
                } else {
                    newFilters[i] = noBlankFilter;
                }
            }
            edt.setFilters(newFilters);
        }
    }

    public static void hideInputWindow(Activity activity, EditText edt) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the given view, with no flags.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    public static void hideInputWindow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view currently has focus in the activity.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void showInputWindow(Activity activity, EditText edt) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt, 0);
    }

}

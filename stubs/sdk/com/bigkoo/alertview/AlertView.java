/* Stand-in for the AlertView library (not served by any registry): a dialog listing the
 * destructive items (red) then the other items, plus a cancel button. A tap reports the item's
 * index (destructive items first, counted from 0; cancel is -1) and then closes the dialog;
 * closing in any way tells the OnDismissListener. ActionSheet sits at the bottom, Alert in the
 * middle. Only the members the app calls. */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private static final int CANCELPOSITION = -1;

    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (10 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackgroundColor(Color.WHITE);
        if (title != null) {
            group.addView(makeText(context, title, 16, 0xFF000000, density, false));
        }
        if (msg != null) {
            group.addView(makeText(context, msg, 14, 0xFF666666, density, false));
        }
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addItem(group, makeText(context, item, 17, 0xFFFF3B30, density, true), position++, density);
            }
        }
        if (others != null) {
            for (String item : others) {
                addItem(group, makeText(context, item, 17, 0xFF057DFF, density, true), position++, density);
            }
        }
        root.addView(group);

        if (cancel != null) {
            TextView tvCancel = makeText(context, cancel, 17, 0xFF057DFF, density, true);
            tvCancel.setBackgroundColor(Color.WHITE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItem(CANCELPOSITION);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = margin;
            root.addView(tvCancel, lp);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView makeText(Context context, String text, int sizeSp, int color, float density, boolean button) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) ((button ? 14 : 8) * density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void addItem(LinearLayout group, TextView item, final int position, float density) {
        if (group.getChildCount() > 0) {
            View line = new View(group.getContext());
            line.setBackgroundColor(0xFFDDDDDD);
            group.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density))));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItem(position);
            }
        });
        group.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onItem(int position) {
        // The click is reported before the dialog closes, so onDismiss sees its effects.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, position);
        }
        dismiss();
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Builds a white prompt dialog with rounded corners, a title, a message and up to two buttons. The
 * Builder only records texts and listeners. create() hands them to the static setUp, which
 * inflates the layout, fills or hides its views, wires the clicks and sizes the window. create()
 * then lets the Back key cancel the dialog.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.Global;

/**
 * 通用提示对话框：标题、内容、确定和取消两个按钮。可以按返回键取消，
 * 点外部是否取消由调用方 setCanceledOnTouchOutside 决定
 */
public class CommonDialog extends Dialog {

    /**
     * Private, so instances come only from a Builder.
     */
    private CommonDialog(Context context) {
        super(context);
    }

    /**
     * Any field left unset reaches setUp as null, which hides the title or the negative button and
     * makes a button simply dismiss.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current field values, so one Builder can create
         * several dialogs.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            setUp(dialog, context, title, message, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            dialog.setCancelable(true);
            return dialog;
        }
    }

    /**
     * 用 dialog_common 填充对话框：标题为空时隐藏，取消按钮没有文字时隐藏；按钮没有监听时点击即关闭。
     * 三种对话框（CommonDialog、CommonDialogTwo、DeleteCommonDialog）共用，返回布局供调用方调整
     */
    static View setUp(final Dialog dialog, Context context, String title, String message,
                      String positiveButtonText, final DialogInterface.OnClickListener positiveButtonClickListener,
                      String negativeButtonText, final DialogInterface.OnClickListener negativeButtonClickListener) {
        // This must run before setContentView, because Window.requestFeature throws once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated without a parent, so its root layout params from XML are not
        // applied; the window size set below decides the width.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Global.dp2px converts 8 dp to pixels for the corner radius.
        bg.setCornerRadius(Global.dp2px(8));
        // The rounded white shape replaces any background the layout defines.
        layout.setBackgroundDrawable(bg);
        dialog.setContentView(layout);

        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_common_dialog_title);
        TextView tvMessage = (TextView) layout.findViewById(R.id.tv_common_dialog_message);
        TextView tvPositive = (TextView) layout.findViewById(R.id.tv_common_dialog_positive);
        TextView tvNegative = (TextView) layout.findViewById(R.id.tv_common_dialog_negative);
        View line = layout.findViewById(R.id.v_common_dialog_line);

        // isEmpty is true for both null and "", so either one hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // The message is set even when null, which the TextView shows as empty text.
        tvMessage.setText(message);

        tvPositive.setText(positiveButtonText);
        // A given listener receives the Dialog and BUTTON_POSITIVE, and the dialog then stays open
        // unless that listener dismisses it.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            }
        });

        // Unlike the title, only null hides the negative button together with its divider line; an
        // empty string keeps an empty, clickable button.
        if (negativeButtonText == null) {
            tvNegative.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvNegative.setText(negativeButtonText);
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        // getWindow can return null, and window styling is then skipped.
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's rounded corners show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The width is 80% of the screen width in pixels, e.g. 1080 px gives 864, and the
            // height wraps the content.
            window.setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The layout is returned so callers can restyle its views after setup.
        return layout;
    }
}

/*
 * Builds a one-button dialog through CommonDialog.setUp with no negative button, then turns off
 * cancelling by the Back key and by touching outside.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 强制提示对话框：只有标题、内容和一个确定按钮，返回键和点外部都关不掉，
 * 只能点确定（由按钮的监听决定是否 dismiss）
 */
public class CommonDialogTwo extends Dialog {

    private CommonDialogTwo(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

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

        public CommonDialogTwo create() {
            CommonDialogTwo dialog = new CommonDialogTwo(context);
            // Passing null as the negative text hides the cancel button and its divider, so the
            // positive button is the only way out; if its listener never dismisses, the dialog
            // stays open.
            CommonDialog.setUp(dialog, context, title, message, positiveButtonText, positiveButtonClickListener, null, null);
            // setCancelable(false) blocks the Back key, and the outside-touch flag is cleared as
            // well.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}

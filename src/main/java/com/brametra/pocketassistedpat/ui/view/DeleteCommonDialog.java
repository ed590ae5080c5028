/*
 * Builds a delete-confirmation dialog on CommonDialog.setUp without a title, then restyles the
 * returned layout. The message gets 24 dp of padding above and below, and the positive button gets
 * red text. The Builder has no title setter, so the title view is always hidden.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.Global;

/**
 * 删除确认对话框：只有内容和删除、取消两个按钮，删除按钮为红色。可以按返回键取消，
 * 点外部是否取消由调用方 setCanceledOnTouchOutside 决定
 */
public class DeleteCommonDialog extends Dialog {

    private DeleteCommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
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

        public DeleteCommonDialog create() {
            DeleteCommonDialog dialog = new DeleteCommonDialog(context);
            // Passing null as the title hides the title view; a null negative text would also hide
            // the cancel button under setUp's rules.
            View layout = CommonDialog.setUp(dialog, context, null, message, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            // The views are looked up after setUp, because setUp inflates them and sets their
            // text.
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_common_dialog_message);
            // The left and right padding from the layout are kept; only the top and bottom become
            // 24 dp, spacing out the message when no title sits above it.
            tvMessage.setPadding(tvMessage.getPaddingLeft(), Global.dp2px(24),
                    tvMessage.getPaddingRight(), Global.dp2px(24));
            ((TextView) layout.findViewById(R.id.tv_common_dialog_positive)).setTextColor(Color.parseColor("#F5484C"));
            dialog.setCancelable(true);
            return dialog;
        }
    }
}

package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
            final DeleteCommonDialog dialog = new DeleteCommonDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(Global.dp2px(8));
            layout.setBackgroundDrawable(bg);
            dialog.setContentView(layout);

            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_common_dialog_title);
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_common_dialog_message);
            TextView tvPositive = (TextView) layout.findViewById(R.id.tv_common_dialog_positive);
            TextView tvNegative = (TextView) layout.findViewById(R.id.tv_common_dialog_negative);
            View line = layout.findViewById(R.id.v_common_dialog_line);

            tvTitle.setVisibility(View.GONE);
            tvMessage.setPadding(tvMessage.getPaddingLeft(), Global.dp2px(24),
                    tvMessage.getPaddingRight(), Global.dp2px(24));
            tvMessage.setText(message);

            tvPositive.setText(positiveButtonText);
            tvPositive.setTextColor(Color.parseColor("#F5484C"));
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

            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                window.setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}

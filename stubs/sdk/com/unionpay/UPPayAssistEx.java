/* Stand-in for the UnionPay payment SDK (com.unionpay, not served by any registry): starts the
 * stand-in com.unionpay.uppay.PayActivity, which answers the calling activity's onActivityResult
 * with "pay_result" = "cancel". */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;

    /**
     * Returns 0 when the payment screen was started, -1 when context is no activity to answer.
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class), REQUEST_CODE);
        return 0;
    }

    public static void startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        Intent intent = new Intent(context, payActivity);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

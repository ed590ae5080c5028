/* Stand-in for the UnionPay payment SDK (com.unionpay, not served by any registry): there is no
 * payment here. Started for a result, it answers at once with the extra "pay_result" = "cancel" and
 * finishes. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    /**
     * The "pay_result" every payment answers with. Only a test may change it (e.g. to "success").
     */
    static String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult("success".equals(payResult) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}

/*
 * Shows a live QR scanner and a button for the user's own QR code, then routes whatever is
 * scanned. initView embeds the scanning fragment and hooks analyzeCallback to it. onClick builds
 * the user's code dialog once and reuses it. The callback ignores scans while that dialog is
 * visible, opens http and https results in an external viewer, and turns the query parameters of
 * other results into a DoctorInfoActivity launch that also finishes this screen. A failed decode
 * returns RESULT_OK with a type code of 2 and an empty string, then finishes.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.ui.view.QrCodeDialog;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;

public class ScanActivity extends BaseActivity {
    public static final String TAG = "ScanActivity";
    private Button btnScan;
    /**
     * Built on the first button press and then kept, so its uid, icon, name and doctor number are
     * the values read at that first press.
     */
    private QrCodeDialog qrCodeDialog;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_scan;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    @Override
    public void initView() {
        btnScan = (Button) findView(R.id.btn_scan);
        // The fragment uses the my_camera layout for its preview and reports every decode through
        // analyzeCallback; replace drops any fragment already in the container.
        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    @Override
    public void initListener() {
        btnScan.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_scan://二维码
                if (qrCodeDialog == null) {
                    // The dialog's QR content is a single uid entry, taken from the uid inherited
                    // from BaseActivity.
                    HashMap<String, String> c = new HashMap<>();
                    c.put("uid", uid);
                    QrCodeDialog.QrCodeDialogBuilder builder = QrCodeDialog.QrCodeDialogBuilder.newInstance()
                            .setIconUrl(SharedPreUtil.getHeardIcon()).setTitle(SharedPreUtil.getUserName())
                            .setSubTitle("医生号:" + SharedPreUtil.getDoctorNum()).setContent(c);
                    qrCodeDialog = new QrCodeDialog(mContext, builder);
                }
                qrCodeDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            //解析二维码返回是医生推广或普通的二维码，可直接用网页打开
            if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
                // 自己的二维码对话框正在显示时不处理
            } else if (result.startsWith("http://") || result.startsWith("https://")) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(result));
                // NEW_TASK lets the link open in whichever app handles ACTION_VIEW for that URL,
                // in a task separate from this one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                // 使用解析二维码出来的结果进行解析
                Uri parse = Uri.parse(result);
                Log.e(TAG, parse.toString());
                //医生二维码 uid doctorTagId  如果是创建群组成员的二维码  uid masterUid  contactId
                String uid = parse.getQueryParameter("uid");
                String doctorGroup = parse.getQueryParameter("doctorTagId");
                String masterUid = parse.getQueryParameter("masterUid");
                String contentId = parse.getQueryParameter("contactId");
                Log.e(TAG, "uid= "+uid+"  doctorGroup="+doctorGroup+"   masterUid= "+masterUid);
                if (uid != null && !TextUtils.isEmpty(uid) && doctorGroup == null && TextUtils.isEmpty(doctorGroup)) {
                    Bundle b = new Bundle();
                    b.putString("uid", parse.getQueryParameter("uid"));
                    UIHelper.jumpToAndFinish(ScanActivity.this, DoctorInfoActivity.class, b);

                } else if (uid != null && !TextUtils.isEmpty(uid) && doctorGroup != null && !TextUtils.isEmpty(doctorGroup)) {
                    Bundle b = new Bundle();
                    b.putString("uid", uid);
                    b.putString("doctorTagId", doctorGroup);
                    UIHelper.jumpToAndFinish(ScanActivity.this, DoctorInfoActivity.class, b);
                } else if (masterUid != null && !TextUtils.isEmpty(masterUid) && !TextUtils.isEmpty(contentId)) {
                    Bundle b = new Bundle();
                    b.putString("uid", masterUid);
                    b.putString("CONTACT_ID", contentId);
                    UIHelper.jumpToAndFinish(ScanActivity.this, DoctorInfoActivity.class, b);
                }

            }
        }

        @Override
        public void onAnalyzeFailed() {
            // A caller that started this screen for a result gets result_type 2 and an empty
            // result_string.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            ScanActivity.this.setResult(RESULT_OK, resultIntent);
            ScanActivity.this.finish();
        }
    };
}

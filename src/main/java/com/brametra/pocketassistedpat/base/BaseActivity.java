/*
 * Serves as the base for the app's screens. On creation it registers with AppManager, locks
 * portrait, sets the subclass layout, reads the saved token and uid, and then calls initView,
 * initListener and initData in that order. Network requests get their callbacks from callBack,
 * which shows a progress dialog under a fresh tag, dismisses it on every outcome, optionally shows
 * a toast, and hands the result to the overridable onSuccessCallBack, onFailCallBack and
 * onErrorCallBack. Open dialogs are tracked in a map keyed by tag, which onLoading inspects and
 * finish dismisses.
 */
package com.brametra.pocketassistedpat.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.EshopSession;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.NetworkState;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity implements IUIOperation {

    /**
     * Holds each dialog shown through showProgressDialog, keyed by its tag. Only the delayed
     * runnable in dismissProgressDialog removes an entry.
     */
    private Map<String, ProgressDialog> progressDialogMap = new HashMap<>();
    // Shared with the fragments' callbacks, whose dialogs live in the same map.
    private static final AtomicInteger tagSeq = new AtomicInteger();
    public Context mContext; //上下文对象
    public Intent intent;                          //意图对象
    public String token,uid;
    public   TextView mTvMore;

    protected Bundle mBundle;

    protected Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIntent = getIntent();
        if (mIntent != null)
            mBundle = mIntent.getExtras();

        if (!NetworkState.networkConnected(this))
            Toast.makeText(this, "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();

        // This call must come before any findView call, including the tv_more lookup below,
        // because those ids resolve only after the layout is set.
        setContentView(getLayoutRes());
        View root = findViewById(android.R.id.content);

        Utils.findButtonAndSetOnClickListener(root, this);
        //全面屏设置，状态栏透明
        Global.setNoStatusBarFullMode(this);
        mContext = this;
        // The token and uid are read before the init hooks so that subclasses can use them in
        // initData. They are not read again, so the session request in onResume uses the token
        // from creation.
        token= SharedPreUtil.getToken(this, "com.brametra.pocketassistedpat.login.SP_TOKEN",null);
        uid=SharedPreUtil.getUid(this, "com.brametra.pocketassistedpat.login.SP_UID",null);
        mTvMore=findView(R.id.tv_more);
        initView();
        initListener();
        initData();

    }


    /**
     * A subclass that overrides this method must call super, or the session ids requested in
     * onResume are never stored. The cast assumes that the reply for type 50 is an EshopSession.
     */
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        // 50: 商城会话请求
        if (reqType==50){
            EshopSession  eshopSession= (EshopSession) data;
            SharedPreUtil.saveEsid(eshopSession.getEsid());
            SharedPreUtil.saveEuid(eshopSession.getEuid());
        }
    }

    public void onFailCallBack(int reqType, Message msg) {

    }

    public void onErrorCallBack(int reqType, Throwable error) {
    }


    public BaseProtocol.OnHttpCallback callBack(boolean showFailToast, boolean showErrorToast) {
        return callBack("加载中", showFailToast, showErrorToast);
    }


    /**
     * A progress dialog tag that no other callback, of this activity or of its fragments, holds.
     */
    public static String newDialogTag() {
        // The counter keeps tags distinct when two calls land in the same millisecond. For
        // example, with the clock at 1000 and the counter at 6, two consecutive calls give 1000_7
        // and 1000_8.
        return "" + System.currentTimeMillis() + "_" + tagSeq.incrementAndGet();
    }

    /**
     * A null message skips the dialog, which is how the request from onResume stays silent; the
     * later dismiss then finds no entry for the tag and does nothing. Every branch dismisses by
     * the same tag, so each request closes only its own dialog.
     */
    public BaseProtocol.OnHttpCallback callBack(String progressDialogMessage, boolean showFailToast, boolean showErrorToast) {
        final String tag = newDialogTag();
        if (progressDialogMessage != null) {
            showProgressDialog(progressDialogMessage, tag);
        }

        return new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                dismissProgressDialog(tag);
                // This assumes the protocol put a BaseResponse in msg.obj. Any other type throws
                // ClassCastException here, before onSuccessCallBack runs.
                BaseResponse baseData = (BaseResponse) msg.obj;

                onSuccessCallBack(reqType, baseData);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                dismissProgressDialog(tag);
                if (showFailToast) {
                    BaseResponse baseData = (BaseResponse) msg.obj;
                    showToast(baseData.getMsg());
                }
                onFailCallBack(reqType, msg);
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                dismissProgressDialog(tag);
                if (showErrorToast) {
                    // The text is chosen by connectivity at the moment of the error: a connected
                    // device gets request_error_message, and one without a network gets
                    // net_no_connected_message.
                    if (NetworkState.networkConnected(mContext))
                        showToast(getString(R.string.request_error_message));
                    else
                        showToast(getString(R.string.net_no_connected_message));
                }
                onErrorCallBack(reqType, error);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int viewId) {
        return (T) findViewById(viewId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:           //返回按钮
                finish();
                break;
            default:
                // Every id other than btn_back goes to the two-argument onClick along with that
                // id, so subclasses handle their own buttons there rather than overriding this
                // method.
                onClick(v, v.getId());
                break;
        }

    }



    public void showToast(String text) {
        Global.showToast(text);
    }


    public void showProgressDialog(final String message, final String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // Posting to the UI thread lets callers on any thread ask for a dialog. An empty tag
            // shows nothing, since dismissProgressDialog ignores empty tags as well.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once the activity is finishing, no dialog is created and no map entry is
                    // added.
                    if (!isFinishing()) {
                        ProgressDialog progressDialog = new ProgressDialog(BaseActivity.this);
                        progressDialog.setMessage(message);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        progressDialogMap.put(tag, progressDialog);
                    }

                }
            });
        }
    }

    /**
     * 在界面上设置标题，布局中需包含id为tv_title的控件
     *
     * @param title 标题
     */
    protected void setPageTitle(String title) {
        final TextView tvTitle = findView(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 在界面上设置标题和more
     *
     * @param title
     */
    protected void setPageTitle(String title,String more) {
        final TextView tvTitle = findView(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        // Only this overload looks up tv_more again and makes it visible. The one-argument form
        // leaves its visibility as the layout sets it.
        mTvMore=findView(R.id.tv_more);
        if (mTvMore!=null){
            mTvMore.setVisibility(View.VISIBLE);
            mTvMore.setText(more);
        }

    }

    public void dismissProgressDialog(final String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one. The runnable runs there after 600 ms, which keeps each
            // dialog up at least that long after the reply.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialogMap.containsKey(tag)) {
                        ProgressDialog progressDialog = progressDialogMap.get(tag);
                        // The entry is removed even when the activity is finishing, in which case
                        // finish has already dismissed the dialog.
                        if (progressDialog != null && !isFinishing()) progressDialog.dismiss();
                        progressDialogMap.remove(tag);
                    }
                }
            }, 600);
        }
    }

    public void showDialog(String title, String message, final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onConfirm(dialog);
            }
        });
        builder.setNegativeButton("取消", null);
        if (!isFinishing()) builder.create().show();
    }

    public void showDialog(String title, String message) {
        showDialog(title, message, null);
    }

    public void showDialog(String message) {
        showDialog("", message, null);
    }

    public void startActivity(Class<? extends Activity> clz) {
        UIHelper.jumpTo(this, clz);
    }

    public void startActivity(Class<? extends Activity> clz, Bundle bundle) {
        UIHelper.jumpTo(this, clz, bundle);
    }

    public interface OnDialogClickListener {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }



    /**
     * Returns true while any tracked dialog is still showing, such as during a callBack request
     * that was given a message.
     */
    public boolean onLoading() {
        boolean ret = false;
        for (String k : progressDialogMap.keySet()) {
            ProgressDialog progressDialog = progressDialogMap.get(k);
            if (progressDialog != null && progressDialog.isShowing()) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreUtil.needRefreshEshop()) {
            CommonProtocol eShopProtocol=new CommonProtocol();
            // callBack(null, false, false) runs this refresh with no dialog and no toasts. The
            // reply reaches onSuccessCallBack, where type 50 stores esid and euid.
            eShopProtocol.eshopSession(callBack(null,false,false),token);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Dismisses every tracked dialog before the window goes away. The map keeps its entries,
        // which the pending delayed runnables remove later.
        for (String k : progressDialogMap.keySet()) {
            ProgressDialog progressDialog = progressDialogMap.get(k);
            progressDialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.removeActivity(this);
    }
}

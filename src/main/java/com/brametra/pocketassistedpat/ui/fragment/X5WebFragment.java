/*
 * Hosts web pages in an X5 WebView and connects them to native features: dialing, app-launch
 * links, Alipay, WeChat Pay and UnionPay, shop re-login, and image upload from the camera or a
 * gallery picker. initView reads the arguments, registers with EventBus and calls initWebView
 * before any load, so the "control" bridge object and both clients are in place. onPageStarted
 * records pageUrl. Each bridge method checks that address with isOwnPage before acting, and the
 * geolocation prompt applies the same check to its origin. File requests from the page wait in
 * mUploadMessage or mUploadCallbackAboveL until onActivityResult or the cancel path answers them.
 */
package com.brametra.pocketassistedpat.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseFragment;
import com.brametra.pocketassistedpat.model.bean.LoginEshop;
import com.brametra.pocketassistedpat.model.bean.WxPayResultEvent;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.model.protocol.RetrofitManager;
import com.brametra.pocketassistedpat.ui.view.WebviewBottomdialog;
import com.brametra.pocketassistedpat.util.ImageCompressTwoUtil;
import com.brametra.pocketassistedpat.util.ImagePicket.MyCustonPhotoPickerIntent;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class X5WebFragment extends BaseFragment {

    /**
     * Used both in log lines and as the progress-dialog tag, so the dialog shown by loadNewUrl is
     * the one that onProgressChanged dismisses.
     */
    private static final String TAG = "WebFragment";

    /**
     * Address from the WEB_URL argument; onLoginEshopSucc loads it again after a successful
     * re-login.
     */
    private String url;
    /**
     * When true, initView loads url at once and shows the loading dialog.
     */
    public boolean needLoadingOnInit;
    private WebView webview;
    /** 主框架当前页面的地址，页面桥接口据此判断调用方 */
    private volatile String pageUrl;
    private Context context;
    private ImageCompressTwoUtil imageCompressTwoUtil;

    /**
     * Puts the address and the load flag into the arguments Bundle under WEB_URL and
     * WEB_LOADING_ON_INIT, the keys that initView reads back through mBundle.
     */
    public static X5WebFragment newInstance(String url, boolean needLoadingOnInit) {
        Bundle args = new Bundle();
        args.putString("WEB_URL", url);
        args.putBoolean("WEB_LOADING_ON_INIT", needLoadingOnInit);
        X5WebFragment fragment = new X5WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 带监听事件
     */
    public static X5WebFragment newInstance(String url, OnReceivedTitleListen listen) {
        // Always sets the load flag to true, so this page loads during initView. The listener is
        // kept in a field rather than in the Bundle.
        Bundle args = new Bundle();
        args.putString("WEB_URL", url);
        args.putBoolean("WEB_LOADING_ON_INIT", true);
        X5WebFragment fragment = new X5WebFragment();
        fragment.setArguments(args);
        fragment.setListen(listen);
        return fragment;
    }

    private OnReceivedTitleListen listen;

    /**
     * Callbacks for a host screen: the title and the current URL on every title change, and
     * progress only once it reaches 100.
     */
    public interface OnReceivedTitleListen {
        void onReceivedTitle(WebView view, String title);

        void onJudgeUrl(WebView webView, String ul);

        void onProgressChanged(WebView webView, int progress);
    }

    /**
     * Chrome client for geolocation, title, progress and file-chooser requests. The single-Uri
     * openFileChooser overloads and the Uri-array onShowFileChooser all end in chooseFile.
     */
    WebChromeClient client = new WebChromeClient() {

        // Grants location only when isOwnPage matches the origin's scheme and authority. The false
        // third argument asks the engine not to keep the decision, so every prompt is decided
        // again.
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            callback.invoke(origin, isOwnPage(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // When the current address is the mobile cashier page, the call goes to the fragment's own
        // two-argument shouldOverrideUrlLoading, since the chrome client has no such method; this
        // lets the Alipay SDK try to take over the payment. The listener then gets the title and
        // the URL.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i(TAG, "onReceivedTitle: " + title + "," + view.getUrl());
            String ul = view.getUrl();
            if (ul.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm")) {
                shouldOverrideUrlLoading(view, ul);
            }
            if (listen != null) {
                listen.onReceivedTitle(view, title);
                listen.onJudgeUrl(view, ul);
            }

        }

        // Intermediate progress is ignored. Only at 100 or more is the listener told and the TAG
        // dialog dismissed, so loadNewUrl's dialog stays up until the page finishes.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                if (listen != null)
                    listen.onProgressChanged(view, newProgress);
                mActivity.dismissProgressDialog(TAG);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        // Any earlier pending callback is answered with null first, which ends that request before
        // the new one is stored.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            mUploadMessage = uploadMsg;
            chooseFile("image/*");
        }


        // Same replacement rule as the single-Uri path. Returning true tells the WebView that the
        // fragment will answer filePathCallback itself.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }

            mUploadCallbackAboveL = filePathCallback;
            chooseFile("image/*");
            return true;
        }
    };

    /**
     * Must run before the first loadUrl: it attaches the bridge, enables JavaScript, DOM storage,
     * geolocation and multiple windows, and installs both clients. On Android M and later it
     * requests only the location permissions not yet granted; if both are already granted, no
     * request is made.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        context = getContext();
        // Page scripts see this fragment as the global object "control"; only methods marked
        // @JavascriptInterface are reachable, and each of them checks pageUrl first.
        webview.addJavascriptInterface(this, "control");
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(2);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int REQUEST_CODE_ASK_PERMISSIONS = 3;
            String permissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};

            List<String> permissionsList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }
            if (permissionsList.size() > 0) {
                ActivityCompat.requestPermissions(mActivity, permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
        webview.setWebChromeClient(client);
        // Routes dial, WeChat pay and app-launch links out of the page, and records the main-frame
        // address for the bridge check.
        webview.setWebViewClient(new WebViewClient() {

            // Runs for every resource request, sub-resources included. A match starts the external
            // app, but the default response is always returned, so the request itself continues in
            // the WebView.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.getScheme().equals("tel")) {
                    goCall(uri);
                } else if (uri.toString().startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException a) {
                        a.printStackTrace();
                    }
                } else if (parseScheme(uri.toString())) {
                    try {
                        // URI_INTENT_SCHEME turns an intent-style URL into an Intent. The
                        // BROWSABLE category and the cleared component make it resolve by action
                        // and data, like a link followed from a browser, instead of naming a
                        // target class.
                        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                return super.shouldInterceptRequest(webView, request);
            }

            // tel: and weixin pay links return true, so the page does not navigate. Any other URL
            // starts the app-launch intent when parseScheme matches, then takes super's decision.
            // A missing WeChat app shows a toast here, while the request path above only logs.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                Log.i("用户单击超连接", url);
                if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    goCall(uri);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException a) {
                        showToast("请安装微信最新版！");
                    }
                } else {

                    if (parseScheme(url)) {

                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            startActivity(intent);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Read from other threads by the bridge methods; volatile makes each new address
                // visible to them.
                pageUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }


        });
    }

    /**
     * 取消文件选择，向网页回传空结果
     */
    private void cancelFilePathCallback() {
        // Answers only one callback: the array form wins when both are set. The dialog's third
        // choice and result code 9999 both end here.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * Lets the Alipay SDK inspect an http or https address. When payInterceptorWithUrl returns
     * false, the page loads normally; when it handles the address, the result callback shows a
     * toast and opens the return URL if one is given. The "http" prefix test alone already covers
     * "https".
     */
    public void shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http") || url.startsWith("https")) {

            PayTask task = new PayTask(getActivity());
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {

                @Override
                public void onPayResult(final H5PayResultModel result) {
                    final String urll = result.getReturnUrl();
                    final String resultcode = result.getResultCode();
                    // 支付SDK在其工作线程回调，提示和加载返回页回到主线程
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the result code "9000" shows the success toast; any other code,
                            // an empty one included, shows the failure toast.
                            if (resultcode.equals("9000")) {
                                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                            }
                            if (!TextUtils.isEmpty(urll)) {
                                webview.loadUrl(urll);
                            }
                        }
                    });
                }

            });

            if (!isIntercepted) {
                view.loadUrl(url);

            }
        }
    }


    /**
     * 是否为本应用自己的页面（商城、档案），只有这些页面可以获取位置和调用页面桥接口
     */
    private static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(String.valueOf(url));
        for (String page : RetrofitManager.PAGES) {
            Uri own = Uri.parse(RetrofitManager.pageAddress(page));
            if (own.getScheme().equals(uri.getScheme()) && own.getEncodedAuthority().equals(uri.getEncodedAuthority())) {
                return true;
            }
        }
        return false;
    }

    private boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && (url.contains("startapp") || url.contains("startApp"))) {
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void sessionOverdueApp() {
        // Called by page script when the shop session has expired. It re-logs in with the stored
        // uid, and createCallback shows the loading dialog as soon as it is built.
        if (!isOwnPage(pageUrl)) return;
        showToast("商城登录超时，正在重新登录");
        String uid = getUid();
        new CommonProtocol().loginEshop(createCallback(true), uid);
    }

    /**
     * 调用微信支付
     *
     * @param noncestr  随机串
     * @param packag    上一步返回的package值
     * @param partnerid 上一步返回商户id
     * @param prepayid  上一步返回的prepayid
     * @param sign      上一步返回sign前端直接传过来
     * @param timestamp 时间戳
     */
    @JavascriptInterface
    public void goWxPay(String noncestr, String packag, String partnerid, String prepayid,
                        String sign, String timestamp) {
        // Does nothing unless the current page is one of the app's own. Otherwise the six
        // page-supplied values go unchanged into a PayReq with the app id, and sendReq hands it to
        // WeChat. No result returns to this method.
        if (!isOwnPage(pageUrl)) return;
        Log.i("xiaoming", "showToast: appid,partnerid" + partnerid + ",package" + packag + "," + "timestamp" + timestamp);
        boolean isInstalled = isWXAppInstalledAndSupported();
        if (isInstalled) {
            String cardId = "YOUR_WX_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), cardId);
            api.registerApp(cardId);
            PayReq payReq = new PayReq();
            payReq.appId = cardId;
            payReq.partnerId = partnerid;
            payReq.prepayId = prepayid;
            payReq.packageValue = packag;
            payReq.nonceStr = noncestr;
            payReq.timeStamp = timestamp;
            payReq.sign = sign;
            api.sendReq(payReq);
        } else {
            MyToast.shortToast(getActivity(), "请安装微信应用");
        }
    }

    @JavascriptInterface
    public void goUnionPay(String tn) {
        // After the page check, startPay is tried first; any nonzero return falls back to
        // startPayByJAR with the SDK's PayActivity and the same tn.
        if (!isOwnPage(pageUrl)) return;

        int ret = UPPayAssistEx.startPay(getContext(), null, null, tn, "00");
        if (ret != 0) {
            UPPayAssistEx.startPayByJAR(getContext(), PayActivity.class, null, null, tn, "00");
        }

    }

    /**
     * True only when WeChat is installed and its supported API level reaches
     * PAY_SUPPORTED_SDK_INT.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        return msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so the
     * WebView can be used here. An empty URL is ignored; otherwise the WebView is resumed and the
     * resolved page loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(WxPayResultEvent event) {
        if (!TextUtils.isEmpty(event.getUrl())) {
            webview.onResume();
            webview.loadUrl(RetrofitManager.pageAddress(event.getUrl()));
        }

    }

    /**
     * Ends the EventBus registration made in initView, so events stop reaching a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the dialog at creation under a fresh tag, so the callback should be created just
     * before its request; onResponse and onFailure each dismiss that tag. A succeed value of 1
     * counts as success. Anything else goes to onLoginEshopFail, which shows the server's error
     * text only when showToast is true.
     */
    private Callback<LoginEshop> createCallback(final boolean showToast) {
        final String tag = BaseActivity.newDialogTag();
        mActivity.showProgressDialog("加载中", tag);
        return new Callback<LoginEshop>() {
            @Override
            public void onResponse(Call<LoginEshop> call, Response<LoginEshop> response) {
                mActivity.dismissProgressDialog(tag);
                try {
                    Log.e(TAG, response.body().toString());
                    if (response.isSuccessful()) {
                        LoginEshop bean = response.body();
                        if (bean.getStatus().getSucceed() == 1) {
                            //登陆商城成功
                            onLoginEshopSucc(bean);
                        } else {
                            onLoginEshopFail(bean, showToast);
                        }
                        mActivity.dismissProgressDialog(tag);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<LoginEshop> call, Throwable t) {
                mActivity.dismissProgressDialog(tag);
            }
        };
    }

    /**
     * 登录商城成功后的操作，保存会话信息到SharedPreferences
     */
    public void onLoginEshopSucc(LoginEshop loginEshop) {

        // The sid and uid are saved before the reload check because checkUrl reads them through
        // getEshopParameter when it builds the reloaded address. The reload happens only when the
        // current address starts with the resolved shop home address. It loads the fragment's
        // initial url, not the current one, and shows no dialog.
        if (loginEshop == null || loginEshop.getData() == null) {
            return;
        }

        SharedPreUtil.saveEsid(loginEshop.getData().getSession().getSid());
        SharedPreUtil.saveEuid(loginEshop.getData().getSession().getUid());
        SharedPreUtil.saveReloadMall(true);
        if (webview.getUrl().startsWith(RetrofitManager.pageAddress("https://shop.example/Shop/#/")))  //若地址为商城首页，则刷新
            loadNewUrl(url, false);
    }

    public void onLoginEshopFail(LoginEshop loginEshop, boolean showToast) {
        // Takes the message from the status object; nothing is shown when showToast is false.
        if (showToast)
            showToast(loginEshop.getStatus().getError_desc());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_x5_web_view;
    }

    @Override
    public void initView() {
        imageCompressTwoUtil = new ImageCompressTwoUtil();
        EventBus.getDefault().register(this);
        webview = (WebView) findView(R.id.webview);
        initWebView();
        if (mBundle != null) {
            url = mBundle.getString("WEB_URL");
            needLoadingOnInit = mBundle.getBoolean("WEB_LOADING_ON_INIT");
            if (needLoadingOnInit) {
                loadNewUrl(url, needLoadingOnInit);
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {

    }

    /**
     * Opens the dialer with the number filled in rather than placing the call, and adds
     * FLAG_ACTIVITY_NEW_TASK to the intent. A null URI is ignored.
     */
    private void goCall(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Pauses the WebView with the fragment, so page processing is suspended while the screen is
     * not visible; onResume undoes it.
     */
    @Override
    public void onPause() {
        webview.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webview.onResume();
        super.onResume();
    }

    /**
     * Returns false when the WebView has not been set yet.
     */
    public boolean webviewCanGoBack() {
        return webview != null && webview.canGoBack();
    }

    /**
     * Clears SSL choices, cache, find matches, history and form data before loading, so data from
     * earlier pages is dropped. The address goes through checkUrl. With needLoadingToast, the TAG
     * dialog stays up until onProgressChanged reaches 100.
     */
    public void loadNewUrl(String url, boolean needLoadingToast) {
        if (webview != null) {
            webview.clearSslPreferences();
            webview.clearCache(true);
            webview.clearMatches();
            webview.clearHistory();
            webview.clearFormData();
            webview.loadUrl(checkUrl(url));
            if (needLoadingToast)
                mActivity.showProgressDialog("加载中", TAG);
        }
    }

    /**
     * Same clearing as loadNewUrl, but it skips checkUrl, so no shop session parameters are added;
     * only pageAddress resolves the address.
     */
    public void pay_loadNewUrl(String url, boolean needLoadingToast) {
        if (webview != null) {
            webview.clearSslPreferences();
            webview.clearCache(true);
            webview.clearMatches();
            webview.clearHistory();
            webview.clearFormData();
            webview.loadUrl(RetrofitManager.pageAddress(url));
            if (needLoadingToast)
                mActivity.showProgressDialog("加载中", TAG);
        }
    }

    public void webviewGoBack() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        }
    }

    public String checkUrl(String url) {
        if (url.startsWith("https://shop.example/Shop/#/")) {
            url += getEshopParameter();
        }
        return RetrofitManager.pageAddress(url);
    }

    private static String getEshopParameter() {
        // Values are read from SharedPreUtil at call time, so the sid and uid saved by
        // onLoginEshopSucc appear on the next call.
        String version = SharedPreUtil.getAppVersion();
        return "app=dis&ver=" + version + "&sid=" + SharedPreUtil.getEsid() + "&uid=" + SharedPreUtil.getEuid() + "&enter=1&isnew=isnew";
    }


    public OnReceivedTitleListen getListen() {
        return listen;
    }

    public void setListen(OnReceivedTitleListen listen) {
        this.listen = listen;
    }

    /**
     * **********************  拍照功能 ****************************************
     */
    private static final int FILECHOOSER_RESULTCODE = 0;
    /**
     * Request codes: FILECHOOSER_RESULTCODE for the camera and this one for the gallery picker;
     * onActivityResult picks its branch by them.
     */
    private static final int FILECHOOSER_PITURE = 888;
    private static final int REQUEST_PERMISION = 220;

    /**
     * Set by createCameraIntent for each capture; onActivityResult uses the path to find and
     * compress the photo. mCameraFileUriTwo is set only after compression succeeds.
     */
    private String mCameraFilePath;
    private Uri mCameraFileUri;
    private Uri mCameraFileUriTwo;
    private File file_img;
    private File file_back;

    /**
     * Pending page file requests. At most one of each form is held, and each is cleared once
     * answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Offers three choices: the camera, a gallery picker with up to nine photos and no camera
     * tile, or cancel. setCancelable(false) keeps the dialog from being cancelled, so the user
     * must pick one of the three.
     */
    private void showSeletePicDialog() {
        WebviewBottomdialog webviewBottomdialog = new WebviewBottomdialog(context, new WebviewBottomdialog.DeleteListener() {
            @Override
            public void onFirst() {
                Intent intents = createCameraIntent();
                startActivityForResult(intents, FILECHOOSER_RESULTCODE);
            }

            @Override
            public void onSecond() {
                MyCustonPhotoPickerIntent intent = new MyCustonPhotoPickerIntent(getActivity());
                intent.setPhotoCount(9);
                intent.setShowCamera(false);
                startActivityForResult(intent, FILECHOOSER_PITURE);

            }

            @Override
            public void onThree() {
                cancelFilePathCallback();
            }

        });
        webviewBottomdialog.setCancelable(false);
        webviewBottomdialog.show();
    }

    private void chooseFile(String fileType) {
        showSeletePicDialog();
    }

    private Intent createMultiIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }


    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        return chooser;
    }

    /**
     * Example: if the clock reads 12345 ms, the target is DCIM/kdyz/12345.jpg under public
     * storage, and mkdirs creates the folder if it is absent. The path and the file URI are stored
     * in fields because onActivityResult needs them to find the photo.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "kdyz");
        cameraDataDir.mkdirs();

        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

        file_img = new File(mCameraFilePath);
        mCameraFileUri = Uri.fromFile(file_img);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
        return cameraIntent;
    }

    /**
     * Result code 9999 is checked first and cancels the request whichever activity returned.
     * Gallery results arrive as the "SELECTED_PHOTOS" string list: the array callback gets all of
     * them, the single-Uri callback only the first, or null for an empty list. Camera results are
     * compressed in place before the pending callback is answered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == 9999) {
            cancelFilePathCallback();
        } else if (resultCode == Activity.RESULT_OK && requestCode == FILECHOOSER_PITURE) {
            if (intent != null) {
                ArrayList<String> output = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                final Uri[] results = new Uri[output.size()];
                for (int i = 0; i < output.size(); i++) {
                    String re1 = output.get(i);
                    Uri result = Uri.parse(re1);
                    results[i] = result;
                }
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(results.length > 0 ? results[0] : null);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            // Compression writes back to the same path, so the file keeps its location;
            // mCameraFileUriTwo points to it only when decoding returned a bitmap.
            file_back = new File(mCameraFilePath);
            if (file_back.exists()) {
                Bitmap getimage = imageCompressTwoUtil.getimage(mCameraFilePath);
                if (getimage != null) {
                    imageCompressTwoUtil.saveBitmapFilePath(getimage, mCameraFilePath);
                    mCameraFileUriTwo = Uri.fromFile(file_back);
                }
            }
            // With no pending page request, the photo stays saved and nothing else happens.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = null;

            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(resultCode, intent);
            } else if (mUploadMessage != null) {
                // A camera result that is not OK sends null. Without a returned Intent, the
                // captured file is used: the compressed URI when the file exists, otherwise the
                // original capture URI.
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        if (file_back.exists()) {
                            result = mCameraFileUriTwo;
                        } else {
                            result = mCameraFileUri;
                        }

                    } else {
                        result = intent.getData();
                    }
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int resultCode, Intent data) {
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                if (file_back.exists()) {
                    results = new Uri[]{mCameraFileUriTwo};
                } else {
                    results = new Uri[]{mCameraFileUri};
                }

            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

}

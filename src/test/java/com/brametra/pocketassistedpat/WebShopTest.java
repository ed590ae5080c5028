/*
 * Robolectric tests of WebViewActivity and WebShopActivity against the backend that
 * TestSupport.server() starts, with a fresh patient logged in before each test. They drive the
 * page's WebViewClient, WebChromeClient and the "control" JavaScript bridge directly, then check
 * what the screen loads, shows or starts. Pay results are steered through static fields of the
 * payment classes, which unpaidAgain resets after every test so a paid switch never carries into
 * the next one. Covered: URL rewriting and titles, history on Back, tel links, file input by album
 * or camera, shop sign-in and re-sign-in, origin checks on location and the bridge, and UnionPay,
 * Alipay and WeChat results.
 */
package com.brametra.pocketassistedpat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.brametra.pocketassistedpat.model.bean.WebShopActivityBackEvent;
import com.brametra.pocketassistedpat.ui.activity.WebShopActivity;
import com.brametra.pocketassistedpat.ui.activity.WebViewActivity;
import com.brametra.pocketassistedpat.ui.fragment.X5WebFragment;
import com.brametra.pocketassistedpat.util.ImagePicket.MyCustonPhotoPickerActivity;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.wxapi.WXPayEntryActivity;
import com.brametra.stubserver.Accounts;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import static com.brametra.pocketassistedpat.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages, the shop, the page bridge and payments. */
@RunWith(RobolectricTestRunner.class)
public class WebShopTest {

    /**
     * Created by loggedIn in setUp; its uid is compared with the uid the shop stores after signing
     * in.
     */
    private Accounts.User user;
    /**
     * Counts WebShopActivityBackEvent posts; stays 0 until a test registers this object on the
     * default EventBus.
     */
    private int backEvents;

    @Before
    public void setUp() {
        grantStartPermissions();
        user = loggedIn();
    }

    @After
    public void unpaidAgain() throws Exception {
        // Static fields outlive a test, so each switch is put back to its unpaid value: cancel for
        // UnionPay, result 6001 with an empty return URL for Alipay.
        setSwitch(PayActivity.class, "payResult", "cancel");
        setSwitch(com.alipay.sdk.app.PayTask.class, "resultCode", "6001");
        setSwitch(com.alipay.sdk.app.PayTask.class, "returnUrl", "");
    }

    /** The payment stand-ins answer unpaid; only a test turns them. */
    private static void setSwitch(Class<?> type, String name, String value) throws Exception {
        // getDeclaredField reaches private fields; set(null, ...) only works on static fields and
        // throws NullPointerException on an instance field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Subscribe
    public void onBack(WebShopActivityBackEvent event) {
        backEvents++;
    }

    /** The platform WebView inside the X5 stand-in of the screen's fragment. */
    private static WebView page(Activity screen) {
        // Throws ClassCastException if the view with id webview is not a ViewGroup or its first
        // child is not a WebView.
        return (WebView) ((android.view.ViewGroup) screen.findViewById(R.id.webview)).getChildAt(0);
    }

    private static String loaded(Activity screen) {
        // Null until the screen has called loadUrl, which is what the waitUntil(loaded != null)
        // calls poll for.
        return shadowOf(page(screen)).getLastLoadedUrl();
    }

    private static X5WebFragment control(Activity screen) {
        // The object added with addJavascriptInterface under the name "control"; the cast shows
        // the fragment itself serves as the bridge.
        return (X5WebFragment) shadowOf(page(screen)).getJavascriptInterface("control");
    }

    /** The WebView's report that a page has started in the main frame. */
    private static void pageStarted(Activity screen, String url) {
        // Calling onPageStarted directly makes the client record this URL as the current page; as
        // the origin test shows, bridge calls are honoured or dropped according to that page.
        shadowOf(page(screen)).getWebViewClient().onPageStarted(page(screen), url, null);
    }

    /** A request the page makes, e.g. for a resource it names. */
    private static WebResourceRequest request(String url) {
        // Only the URL varies; the request is never main-frame, never a redirect, has no gesture,
        // uses GET and carries no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes the whole stream a single token; an empty body would make
            // next() throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The page's file input, answered with the album's pick; gives what the page receives. */
    private static Uri[] fileInputFromAlbum(Activity screen) {
        // Array holder so the callback lambda can write the result back to this method.
        final Uri[][] received = new Uri[1][];
        WebView page = page(screen);
        // onShowFileChooser must return true, meaning the app takes the request and will later
        // answer through the callback; no chooser params are passed.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> received[0] = value, null));
        pickFromAlbum(screen);
        return received[0];
    }

    /** The user's pick of one photo in the album that the file input's dialog opens. */
    private static void pickFromAlbum(Activity screen) {
        // The file input opens a choice dialog; ll_picture is the album entry in it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_picture).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyCustonPhotoPickerActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album is asked for at most 9 photos through the MAX_COUNT extra.
        assertEquals(9, album.intent.getIntExtra("MAX_COUNT", 0));
        // Answers the album with one path in SELECTED_PHOTOS; the screen turns it into the Uri the
        // file input receives.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("file:///sdcard/DCIM/a.jpg"))));
    }

    @Test
    public void webPageTitleBackDialAndFileInput() throws Exception {
        // The given host is not the test backend's; the screen must rewrite it.
        WebViewActivity screen = start(WebViewActivity.class,
                new Intent().putExtra("WEB_URL", "https://shop.example/Shop/#/user/order/?"));
        WebView page = page(screen);
        String first = loaded(screen);
        assertTrue(first, first.startsWith(server().baseUrl() + "Shop/#/user/order/?app=dis"));
        // Fetched over real HTTP from the test backend; the part after # is not sent, so this is
        // the Shop page.
        assertTrue(fetch(first).contains("<title>商城</title>"));

        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "我的订单");
        // A title reported by the page replaces the text of tv_title.
        assertEquals("我的订单", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // The page shown, then a link followed in it; Back walks back to the first page, then leaves.
        shadowOf(page).pushEntryToHistory(first);
        // Two history entries: the first Back goes back one page and keeps the screen, the second
        // finds no history left and finishes it.
        shadowOf(page).pushEntryToHistory(server().baseUrl() + "Shop/#/user/address?");
        screen.onBackPressed();
        assertEquals(first, page.getUrl());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // Returning true means the app handled the tel: link itself, by starting ACTION_DIAL with
        // the same URI.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertEquals(Uri.parse("file:///sdcard/DCIM/a.jpg"), fileInputFromAlbum(screen)[0]);
        // An older browser core asks through its single-file chooser; the album's pick answers it.
        Field x5 = X5WebFragment.class.getDeclaredField("client");
        // The private field client holds the X5 WebChromeClient; its openFileChooser takes a
        // single-Uri callback, answered here by the same album pick.
        x5.setAccessible(true);
        final Uri[] single = new Uri[1];
        ((com.tencent.smtt.sdk.WebChromeClient) x5.get(control(screen))).openFileChooser(value -> single[0] = value, "image/*", "");
        pickFromAlbum(screen);
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.jpg"), single[0]);

        // A wallet address the page asks for, with no wallet app to open it, is let go.
        shadowOf(app()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves; returning normally shows the screen catches it. The check is
        // switched off again afterwards.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request("weixin://wap/pay?prepayid=1"));
        shadowOf(app()).checkActivities(false);

        final Uri[][] photo = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> photo[0] = value, null);
        // ll_carema is the camera entry of the same choice dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_carema).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera returns OK with no data intent, so the page must get the EXTRA_OUTPUT Uri the
        // screen put into the capture intent.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo[0][0]);
    }

    @Test
    public void shopSignsInLoadsHomeSignsInAgainAndPostsBackEvent() {
        // Sign-in with the backend runs over HTTP and answers on the main looper, so the loaded
        // URL is polled for.
        WebShopActivity shop = start(WebShopActivity.class, new Intent());
        waitUntil(() -> loaded(shop) != null);
        String sid = SharedPreUtil.getEsid();
        // The session id the shop sign-in stored; the backend hands out ids starting with "sid".
        assertTrue(sid, sid.startsWith("sid"));
        assertEquals(user.uid, SharedPreUtil.getEuid());
        // The home URL built from the sign-in: baseUrl + "Shop/#/?tab=home&app=dis&ver=" + app
        // version + "&sid=" + sid + "&uid=" + uid + "&enter=1&isnew=isnew".
        assertEquals(server().baseUrl() + "Shop/#/?tab=home&app=dis&ver=" + SharedPreUtil.getAppVersion() + "&sid=" + sid
                + "&uid=" + user.uid + "&enter=1&isnew=isnew", loaded(shop));

        // The page finds its session gone and asks the app through the bridge.
        pageStarted(shop, loaded(shop));
        // The app's own page is marked current first, so the bridge call is taken.
        control(shop).sessionOverdueApp();
        // The toast shows at once, before the new sign-in returns.
        assertEquals("商城登录超时，正在重新登录", ShadowToast.getTextOfLatestToast());
        // Both waits are needed: a new sid is stored first, then the page is reloaded with it,
        // matched between & delimiters.
        waitUntil(() -> !sid.equals(SharedPreUtil.getEsid()));
        waitUntil(() -> loaded(shop).contains("&sid=" + SharedPreUtil.getEsid() + "&"));

        // The page's file input gets its file through WebShopActivity.
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.jpg"), fileInputFromAlbum(shop)[0]);

        // Registered only now, so only the close button's event is counted: exactly one.
        EventBus.getDefault().register(this);
        click(shop, R.id.ib_close);
        assertTrue(shop.isFinishing());
        assertEquals(1, backEvents);
    }

    @Test
    public void shopSignInRefusedShowsTheReasonOnlyWhenThePageAsks() {
        // An unknown uid makes the backend refuse the shop sign-in.
        SharedPreUtil.saveString(app(), "com.brametra.pocketassistedpat.login.SP_UID", "no-such-user");
        WebShopActivity shop = start(WebShopActivity.class, new Intent());
        // Cleared so only toasts raised after the page asks are seen.
        ShadowToast.reset();
        pageStarted(shop, server().baseUrl() + "Shop/#/");
        control(shop).sessionOverdueApp();
        // The refusal reason appears once the page asks through the bridge, and since sign-in
        // failed no page was ever loaded.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loaded(shop));
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheLocationAndTheBridge() {
        // Fine location is granted to the app, so the answer depends only on the origin.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebShopActivity shop = start(WebShopActivity.class, new Intent());
        waitUntil(() -> loaded(shop) != null);
        WebView page = page(shop);
        // Boolean, not boolean, so an uncalled callback stays null and fails the check instead of
        // reading as false.
        final Boolean[] allowed = new Boolean[2];
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(server().baseUrl(), (origin, allow, retain) -> allowed[0] = allow);
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example/", (origin, allow, retain) -> allowed[1] = allow);
        assertEquals(true, allowed[0]);
        assertEquals(false, allowed[1]);

        // A link has led to another site's page: its calls to the bridge are not taken.
        pageStarted(shop, "https://other.example/pay.html");
        // The current page is another site's: goUnionPay starts nothing and sessionOverdueApp
        // shows no toast.
        control(shop).goUnionPay("tn-1");
        assertNull(shadowOf(shop).getNextStartedActivityForResult());
        ShadowToast.reset();
        control(shop).sessionOverdueApp();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unionPayResultsLoadThePayPages() throws Exception {
        WebShopActivity shop = start(WebShopActivity.class, new Intent());
        waitUntil(() -> loaded(shop) != null);
        pageStarted(shop, loaded(shop));
        // Each row maps a payResult value to the page loaded after it: cancel and fail give
        // pay_failure, success gives pay_success.
        for (String[] result : new String[][]{{"cancel", "pay_failure"}, {"fail", "pay_failure"}, {"success", "pay_success"}}) {
            setSwitch(PayActivity.class, "payResult", result[0]);
            control(shop).goUnionPay("tn-1");
            ShadowActivity.IntentForResult pay = shadowOf(shop).getNextStartedActivityForResult();
            assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
            // Only created: PayActivity finishes at once with a result taken from payResult, which
            // is passed back to the shop through receiveResult.
            PayActivity cashier = Robolectric.buildActivity(PayActivity.class, pay.intent).create().get();
            assertTrue(cashier.isFinishing());
            shadowOf(shop).receiveResult(pay.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
            // result[0] is the assertion message, naming the case that failed.
            assertEquals(result[0], server().baseUrl() + "Shop/#/user/" + result[1] + "/", loaded(shop));
        }
        // The Shop page served by the backend contains the text 支付失败.
        assertTrue(fetch(server().baseUrl() + "Shop/").contains("支付失败"));
    }

    @Test
    public void alipayAndWeChatPayResults() throws Exception {
        WebShopActivity shop = start(WebShopActivity.class, new Intent());
        waitUntil(() -> loaded(shop) != null);
        WebView page = page(shop);
        String cashier = "https://mclient.alipay.com/cashier/mobilepay.htm?order=1";

        // Alipay's cashier page is taken over by the Alipay SDK: unpaid by default.
        page.loadUrl(cashier);
        // The 支付宝 title on the cashier URL starts the Alipay path; with the default result 6001,
        // the toast 支付失败 appears and the cashier page stays loaded.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "支付宝");
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cashier, loaded(shop));
        // Result 9000 with a return URL makes the shop load that URL and show 支付成功.
        setSwitch(com.alipay.sdk.app.PayTask.class, "resultCode", "9000");
        setSwitch(com.alipay.sdk.app.PayTask.class, "returnUrl", server().baseUrl() + "Shop/#/user/pay_success/");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "支付宝");
        waitUntil(() -> loaded(shop).endsWith("Shop/#/user/pay_success/"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // WeChat: without the WeChat app nothing is sent; WeChat's answer comes back through WXPayEntryActivity.
        pageStarted(shop, loaded(shop));
        // pay_success is on the app's own server, so marking it current lets the bridge take the
        // call; with no WeChat app, only the toast 请安装微信应用 follows.
        control(shop).goWxPay("nonce", "Sign=WXPay", "partner", "prepay", "sign", "1500000000");
        assertEquals("请安装微信应用", ShadowToast.getTextOfLatestToast());
        // WeChat's answer is fed directly to onResp: user cancel and a general error load
        // pay_failure, ERR_OK loads pay_success, in the shop screen and with no waiting.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
        for (int[] answer : new int[][]{{BaseResp.ErrCode.ERR_USER_CANCEL, 0}, {BaseResp.ErrCode.ERR_COMM, 0}, {BaseResp.ErrCode.ERR_OK, 1}}) {
            PayResp resp = new PayResp();
            resp.errCode = answer[0];
            entry.onResp(resp);
            assertEquals(server().baseUrl() + "Shop/#/user/" + (answer[1] == 1 ? "pay_success" : "pay_failure") + "/", loaded(shop));
        }
    }
}

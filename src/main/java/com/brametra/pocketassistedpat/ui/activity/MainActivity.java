/*
 * Hosts the four-tab main screen: a row of GradientTab views drives a ViewPager, and page changes
 * feed the tab highlighting back. On start it adds two fixed recent-contact rows if they are
 * absent and deletes any leftover update APK. It then either uploads the local recent-contact list
 * or asks for the server list, which it merges into the greenDAO table. Network replies come back
 * through the inherited callbacks, keyed by request type. EventBus events, registered in onCreate
 * and dropped in onDestroy, update the unread dot, show download progress and send the user back
 * to login when the session ends.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UserInfo;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.model.bean.AllListoryRecentContact;
import com.brametra.pocketassistedpat.model.bean.AppVersionResultBean;
import com.brametra.pocketassistedpat.model.bean.AssistantMsgEvent;
import com.brametra.pocketassistedpat.model.bean.DownLineEvent;
import com.brametra.pocketassistedpat.model.bean.ListoryRecentContact;
import com.brametra.pocketassistedpat.model.bean.Login;
import com.brametra.pocketassistedpat.model.bean.LoginEshop;
import com.brametra.pocketassistedpat.model.bean.MainDownLoadPushEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateListoryMessage;
import com.brametra.pocketassistedpat.model.bean.WebShopActivityBackEvent;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.MyFragmentAdapter;
import com.brametra.pocketassistedpat.ui.fragment.ContactFragment;
import com.brametra.pocketassistedpat.ui.fragment.MessageFragment;
import com.brametra.pocketassistedpat.ui.fragment.MineFragment;
import com.brametra.pocketassistedpat.ui.fragment.X5MallFragment;
import com.brametra.pocketassistedpat.ui.view.DownLineDialog;
import com.brametra.pocketassistedpat.ui.view.GradientTab;
import com.brametra.pocketassistedpat.util.AppUpdate.AppUpdateLmp;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.NetworkState;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;
import com.brametra.pocketassistedpat.webSocketservice.PushClient;
import com.brametra.pocketassistedpat.webSocketservice.SyncMsgAndCmd;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    /**
     * Container that initTab fills with one GradientTab per title, each given an equal width.
     */
    private LinearLayout llTabLayout;
    private ViewPager viewPager;
    private GradientTab mCurrentTab;
    /**
     * Pages in tab order; index 2 is a plain Fragment, and selecting that page opens
     * WebShopActivity instead of showing content.
     */
    private List<Fragment> fragments;
    /**
     * titles, icons, iconsSelected and mTabs are read by the same index, so all four must keep the
     * same length and order.
     */
    private String[] titles = {"消息", "联系人", "商城", "我的"};
    private int[] icons = {
            R.mipmap.ic_tab_msg,
            R.mipmap.ic_tab_contact,
            R.mipmap.ic_tab_shop,
            R.mipmap.ic_tab_me
    };
    private int[] iconsSelected = {
            R.mipmap.ic_tab_msg_active,
            R.mipmap.ic_tab_contact_active,
            R.mipmap.ic_tab_shop_active,
            R.mipmap.ic_tab_me_active
    };
    private GradientTab[] mTabs = new GradientTab[4];
    /**
     * Stays -1 until the first onTabSelected call; the tab row starts with index 0 highlighted
     * regardless.
     */
    private int currentPosition = -1;//记录选择的Fragment下标

    private CommonProtocol mProtocol;
    private String apkDownloadUrl;
    private DownLineDialog downLineDialog;
    /**
     * Time in milliseconds of the last "press again" toast; starting at 0 means the first back
     * press always shows the toast.
     */
    private long endTime;
    /**
     * Result of AppUpdateLmp.isOpenNetwork captured in initData; the version-check reply reads it
     * later, with 0 treated as no network, 1 as mobile and 2 as WiFi.
     */
    private int network;
    private AppUpdateLmp appUpdateLmp;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        getSwipeBackLayout().setEnableGesture(false);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        llTabLayout = (LinearLayout) findViewById(R.id.ll_tab_layout);
        // initTab must run before the direct onEventAsyncThread call below, because that handler
        // writes to mTabs[0].
        initTab();
        initViewPager();
        mProtocol = new CommonProtocol();
        downLineDialog = new DownLineDialog(this);
        SyncMsgAndCmd.sync(MyApp.getContext());
        // Called directly rather than posted, so the unread dot on the first tab reflects the
        // database as soon as the screen is built.
        onEventAsyncThread(new UpdateEvent(true, true, ""));
        SharedPreUtil.saveDbVersions(this,16);

        //创建系统消息和助手消息
        RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
        // The unique() lookup makes the insert below happen only once per database, so restarts do
        // not duplicate the fixed rows.
        RecentContact SystemRecentContact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).unique();
        if (null == SystemRecentContact) {
            recentContactDao.insertOrReplace(new RecentContact(null, "rb00000000000000", "rb00000000000000", "",
                    "", "", 0, "","取消置顶","已读","",""));
        }
        RecentContact AssistantRecentContact = recentContactDao.queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000001")).unique();
        if (null == AssistantRecentContact) {
            recentContactDao.insertOrReplace(new RecentContact(null, "rb00000000000001", "rb00000000000001", "",
                    "", "", 0, "","取消置顶","已读","",""));
        }
        DbDataUtils.insertUserInfo(new UserInfo(null, "ad00000000000001" , 0L,"", "","", "", "口袋医助", 0,0,
             "",0L,"", "", "",  "", false,"", ""));

        appUpdateLmp = new AppUpdateLmp(this);
        // Deletes a previously downloaded APK at the shared update path, so a new download always
        // starts from an empty file.
        File file = new File(AppUpdateLmp.apkPath);
        if (file.exists()){
            file.delete();
        }

        saveMessageListory();
    }

    /**
     * Syncs the recent-contact list in one direction only: if local rows exist besides the two
     * fixed IDs they are uploaded, otherwise the server list is requested and merged when the
     * reply arrives.
     */
    private void saveMessageListory(){
        // Ordering by IsStick and then CreatTime, both descending, puts pinned chats first and
        // newest first within each group.
        List<RecentContact> recentContactList = DbUtil.getRecentContactDao().queryBuilder().orderDesc(RecentContactDao.Properties.IsStick,RecentContactDao.Properties.CreatTime).
                where(RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),RecentContactDao.Properties.ContactId.notEq("rb00000000000001")).list();
        if(recentContactList.size() !=0) {
            AllListoryRecentContact allListoryRecentContact = new AllListoryRecentContact();
            List<ListoryRecentContact> contactList = new ArrayList<ListoryRecentContact>();
            for(RecentContact recentContact : recentContactList){
                int top;
                // Pin state is stored as text; "取消置顶" maps to top = 0 and any other value maps to
                // 1.
                if (recentContact.getIsStick().equals("取消置顶")){
                    top = 0;
                }else {
                    top = 1;
                }
                   int ignore = 0;
                   // CreatTime is stored as a string, and Long.parseLong throws
                   // NumberFormatException if a row holds a non-numeric or empty value.
                   long l = Long.parseLong(recentContact.getCreatTime());
                   ListoryRecentContact listoryRecentContact = new ListoryRecentContact(recentContact.getContactId(), null, l,
                           recentContact.getOutline(), 0, recentContact.getMsg_count(), top, ignore);
                   contactList.add(listoryRecentContact);
            }
            Gson gs = new Gson();
            String listStr = gs.toJson(contactList);
            String result = gs.toJson(allListoryRecentContact);
            ListoryRecentContact listoryRecentContact = contactList.get(0);
            String result1 = listoryRecentContact.toString();
            // Only listStr, the JSON array of contactList, is sent; the serialised wrapper and the
            // first element's string are not passed on.
            mProtocol.saveMsgList(callBack(true, true),token,listStr);
        }else{
            mProtocol.getMsgList(callBack(false, false),token);
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 76) {
           Login login = (Login) msg.obj;
            if (token != null){
                if (login.getCode() == 1003) { //1003为过期或未登录成功的code
                    showToast(login.getMsg());
                    UIHelper.jumpToAndFinish(this, LoginActivity.class);
                }
            }else {
                UIHelper.jumpToAndFinish(this, LoginActivity.class);
            }
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        if (reqType == 76) {
            if (token != null){
                if (NetworkState.networkConnected(this)){
                    UIHelper.jumpToAndFinish(this, LoginActivity.class);
                }
            }else {
                UIHelper.jumpToAndFinish(this, LoginActivity.class);
            }
        }
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new MessageFragment());
        fragments.add(new ContactFragment());
        fragments.add(new Fragment());
        fragments.add(new MineFragment());
        // Setting the limit to the page count keeps every page alive, so switching tabs does not
        // recreate the fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments));
    }

    private void initTab() {
        try {
            // A failure to read the version name is only printed; building the tabs goes on
            // without it.
            String version = getVersionName();
            SharedPreUtil.saveAppVersion(version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int padding = Global.dp2px(8);//dp值转px值
        // Zero width with weight 1 gives each of the four tabs an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);//输出比例，占比
        params.weight = 1.0f;
        for (int i = 0; i < titles.length; i++) {
            GradientTab tab = new GradientTab(this);//自定义控件
            mTabs[i] = tab;
            // The tag carries the tab index, so one listener body serves every tab by reading it
            // back.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Switching without smooth scroll jumps straight to the page; the tab
                    // highlight then changes through onPageSelected, not here.
                    viewPager.setCurrentItem(position,false);
                }
            });
            tab.setTextAndIcon(titles[i], icons[i], iconsSelected[i]);
            tab.setHighlightColor(getResources().getColor(R.color.title_bar_bg));
            tab.setPadding(0, padding, 0, padding);//间距
            llTabLayout.addView(tab, params);
        }
        //默认选中第一个
        mCurrentTab = mTabs[0];
        mCurrentTab.setTabSelected( true);

    }

    @Override
    public void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float percent, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
                // Landing on page 2 launches WebShopActivity; onResume and
                // WebShopActivityBackEvent later move the pager back to page 0.
                if (position == 2){
                    Intent intent = new Intent(MainActivity.this, WebShopActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Relies on mCurrentTab having been set in initTab; it clears the old highlight before setting
     * the new one, so exactly one tab stays selected.
     */
    private void onTabSelected(int position) {
        currentPosition = position;

        mCurrentTab.setTabSelected( false);
        mCurrentTab = mTabs[position];
        mCurrentTab.setTabSelected( true);
    }

    @Override
    public void initData() {
        String uid = SharedPreUtil.getUid();
        // The shop login runs only when a uid is stored, and with toastTip false a failed login
        // stays silent.
        if (!TextUtils.isEmpty(uid)) {
            new CommonProtocol().loginEshop(createCallback(false), uid);
        }   //检查更新
        if (mBundle != null) {
            appKey = mBundle.getString("appKey");
        } if (!TextUtils.isEmpty(appKey) && appKey.equals("appKey")) {
            try {
                network = AppUpdateLmp.isOpenNetwork(this);
                if (network != 0){
                    mProtocol.appVersion2check(callBack(true,true),"android-kdyz-patient", AppUpdateLmp.getVersionName(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Initialised as a field, so it already holds "" when initData reads it, even though it is
     * declared further down.
     */
    private String appKey = "";

    private retrofit2.Callback<LoginEshop> createCallback(final boolean toastTip) {
        return new retrofit2.Callback<LoginEshop>() {
            @Override
            public void onResponse(Call<LoginEshop> call, Response<LoginEshop> response) {
                // A non-2xx reply, a null body or any exception from the parsing is ignored, and
                // so is a transport failure in onFailure.
                try {
                    if (response.isSuccessful()) {
                        LoginEshop bean = response.body();
                        // A status of 1 counts as success; any other value goes to the failure
                        // path, which only shows a toast when toastTip is true.
                        if (bean.getStatus().getSucceed() == 1) {
                            onLoginEshopSucc(bean);
                        } else {
                            onLoginEshopFail(bean, toastTip);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<LoginEshop> call, Throwable t) {
            }
        };
    }

    /**
     * 登录商城成功（自动登录）
     */
    public void onLoginEshopSucc(LoginEshop loginEshop) {
        // Stores the shop session id and uid and raises the reload flag, which other code can read
        // to refresh the mall page.
        if (loginEshop != null && loginEshop.getData() != null) {
            SharedPreUtil.saveEsid(loginEshop.getData().getSession().getSid());
            SharedPreUtil.saveEuid(loginEshop.getData().getSession().getUid());
            SharedPreUtil.saveReloadMall(true);
        }
    }

    /**
     * 登录商城失败
     */
    public void onLoginEshopFail(LoginEshop loginEshop, boolean toast) {
        if (toast) {
            showToast(loginEshop.getStatus().getError_desc());
        }
    }

    @Override
    public void onClick(View view, int id) {

    }
    private String webShopActivity_key;
    @Override
    protected void onResume() {
        super.onResume();
        if (mBundle != null) {
            webShopActivity_key = mBundle.getString("WebShopActivity");
        } if (!TextUtils.isEmpty(webShopActivity_key) && webShopActivity_key.equals("WebShopActivity")) {
            viewPager.setCurrentItem(0);
        }
    }
   //再按一次退出应用
    @Override
    public void onBackPressed() {
        // On every page a second back press within 2000 ms leaves the activity; on page 2 a mall
        // web view that can go back consumes the press first.
        if (viewPager.getCurrentItem() == 2) {
            if (fragments.size() >= 2 && fragments.get(2) instanceof X5MallFragment) {
                X5MallFragment m = (X5MallFragment) fragments.get(2);
                if (m.webviewCanGoBack()) {
                    m.webviewGoBack();
                } else {
                    // Example: a press at t shows the toast and sets endTime to t; a press at
                    // t+1500 gives 1500, which is not above 2000, so the activity closes; a press
                    // at t+2500 shows the toast again.
                    if ((System.currentTimeMillis() - endTime) > 2000) {
                        showToast("再按一次，离开应用");
                        endTime = System.currentTimeMillis();
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                if ((System.currentTimeMillis() - endTime) > 2000) {
                    showToast("再按一次，离开应用");
                    endTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            if ((System.currentTimeMillis() - endTime) > 2000) {
                showToast("再按一次，离开应用");
                endTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Despite the method name, delivery is on the main thread, which the progress bar, text views
     * and dialog below need; nothing happens until appUpdateLmp exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MainDownLoadPushEvent event) {
        if (appUpdateLmp != null) {
            // isPush is 1 for progress, 2 for a finished download, and any other value is handled
            // as a failure.
            if (event.isPush() == 1) {
                long max = event.getMax();
                int cc = (int) event.getCurrent();
                int num = (int) max;
                // Integer division first drops everything below 100000, then dividing by 10.0
                // gives megabytes with one decimal: a max of 25,600,000 gives 256, then 25.6.
                float mmax = (float) (num / 100000 / 10.0);
                float c = (float) (cc / 100000 / 10.0);
                appUpdateLmp.getmProgress().setMaxValue(mmax);
                appUpdateLmp.getmSize().setText(c + "MB" + "/" + mmax + "MB");
                appUpdateLmp.getmProgress().setCurrentValue(c);
                appUpdateLmp.getmStart().setText("正在下载");
                appUpdateLmp.notifyUser(this, getString(R.string.update_download_progressing), getString(R.string.update_download_progressing), event.getProgress(), 100);
            } else if (event.isPush() == 2) {
                appUpdateLmp.getmStart().setText("已下载，点击安装");
                // The "2" flag and the stored path are set before the dialog closes, so the
                // completed-download notification can open the installer.
                appUpdateLmp.setLoadFailure("2");
                appUpdateLmp.getContentIntent(this, event.getPath());
                appUpdateLmp.setDownPath(event.getPath());
                appUpdateLmp.getDialogProgress().dismiss();
                appUpdateLmp.notifyUser(this, "下载完成，点击安装", "下载完成，点击安装", 100, 100);
            } else {
                appUpdateLmp.getmStart().setText("下载失败");
                appUpdateLmp.setLoadFailure("DownLoadFailure");
                appUpdateLmp.notifyUser(this, "下载失败，点击重新下载", "下载失败，点击重新下载", event.getProgress(), 100);
                MyToast.shortToast(getApplicationContext(), "下载失败");
            }
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 42) {
            AppVersionResultBean bean = (AppVersionResultBean) data;
            int appStatus = bean.getAppStatus();
            apkDownloadUrl = bean.getDownloadUrl();
            appUpdateLmp.setDownPath(AppUpdateLmp.apkPath);
            String indexUrl = bean.getIndexUrl();
            // network was captured when the check started, so a connection change since then is
            // not seen here.
            if (network == 0) {
                MyToast.shortToast(this, "当前网络已断开或无效，请连接");
            } else {
                if (network == 1) {
                    appUpdateLmp.setNetworkMessage1("当前是移动网络，是否继续下载");
                } else if (network == 2) {
                    appUpdateLmp.setNetworkMessage1("当前是WiFi网络，请放心下载");
                }
                // A status of 1 shows nothing; 2 and 3 use the two-button dialog; 4 and 5 use
                // checkVersion2, which takes a confirm label and no cancel label; other values do
                // nothing.
                if (appStatus != 1) {

                    if (!TextUtils.isEmpty(apkDownloadUrl)) {
                        if (appStatus == 2) {
                            appUpdateLmp.checkVersion(this, network, AppUpdateLmp.title23, AppUpdateLmp.message23, AppUpdateLmp.comfirm23, AppUpdateLmp.cancel23, apkDownloadUrl);
                        } else if (appStatus == 3) {
                            appUpdateLmp.checkVersion(this, network, AppUpdateLmp.title23, AppUpdateLmp.message23, AppUpdateLmp.comfirm23, AppUpdateLmp.cancel23, apkDownloadUrl);
                        } else if (appStatus == 4) {
                            appUpdateLmp.checkVersion2(this, network, AppUpdateLmp.title4, AppUpdateLmp.message4, AppUpdateLmp.comfirm4, apkDownloadUrl);
                        } else if (appStatus == 5) {
                            appUpdateLmp.checkVersion2(this, network, AppUpdateLmp.title5, AppUpdateLmp.message5, AppUpdateLmp.comfirm5, apkDownloadUrl);
                        }
                    } else {
                        // With no download URL the index URL is opened through an ACTION_VIEW
                        // intent, which hands it to whatever app can show that link.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(indexUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            }

        } else if (reqType == 76) {
            Login login = (Login) data;
            // Both values are parsed as longs; a difference of zero still counts as valid, so the
            // token is saved up to and including the expiry value.
            boolean b = (Long.valueOf(login.getExpireTime()) - Long.valueOf(Utils.getTimeSerialNum())>= 0);
            if (b) {
                SharedPreUtil.saveTokenAndExpireTimeAnduid(this, "com.brametra.pocketassistedpat.login.SP_TOKEN", login.getToken(),"com.brametra.pocketassistedpat.login.SP_EXPIRETIME",
                            login.getExpireTime(),"com.brametra.pocketassistedpat.login.SP_UID",login.getUid());
            } else {
                showToast("登录状态已过期，请重新登录");
                // The push connection is closed before leaving, so the next login starts a new
                // one.
                PushClient.close();
                UIHelper.jumpToAndFinish(this, LoginActivity.class);
            }
        } else if (reqType == 81) {
            if (data.getCode() == 200){

            }
        }else if (reqType ==82){
            RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
            AllListoryRecentContact allListoryRecentContact = (AllListoryRecentContact)data;
            List<ListoryRecentContact> contactList = allListoryRecentContact.getMsgList();
            for(ListoryRecentContact listoryRecentContact : contactList){
                String top;
                if (listoryRecentContact.getTop() ==1){
                    top="置顶聊天";
                }else {
                    top="取消置顶";
                }

                String contactId = listoryRecentContact.getContactId();
                // substring(0,2) throws for IDs shorter than two characters; IDs starting with
                // "rb" are skipped, which keeps the two fixed rows created in initView untouched.
                String type = contactId.substring(0,2);
                if (!type.equals("rb")){
                    // An existing row keeps its pin state and only has content and time refreshed
                    // with a zero count. A new row takes its pin state and unread count from the
                    // server list.
                    if (!DbDataUtils.isCheckedExistByRecentContact(contactId)) {
                        recentContactDao.insertOrReplace(new RecentContact(null, contactId, null,
                                listoryRecentContact.getContent(), "" + listoryRecentContact.getTime(), null, listoryRecentContact.getUnreadCount(),
                                "", top, listoryRecentContact.getUnreadCount() > 0 ? "未读" : "已读", "", ""));
                    } else {
                        DbDataUtils.updataDataByRecentContact(contactId, 0, listoryRecentContact.getContent(), "" + listoryRecentContact.getTime(), null);
                    }
                }

            }
            // Posted after the whole list is merged, so subscribers re-read the table once instead
            // of once per row.
            EventBus.getDefault().post(new UpdateListoryMessage(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateEvent event) {
        if (event.isUpdate && event.isShowDot) {
            List<RecentContact> list = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.IsRead.eq("未读")).list();
            if (list.size() != 0) {
                mTabs[0].setRedDotVisible(true);
            } else {
                mTabs[0].setRedDotVisible(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AssistantMsgEvent event) {
        // This handler can only turn the dot on; turning it off is left to the database check in
        // the UpdateEvent handler.
        if (event.isSend() && event.getNum() != 0) {
            mTabs[0].setRedDotVisible(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(DownLineEvent event) {
        // When isLine is true only the dialog is shown; when it is false the push connection
        // closes, the customer-service session logs out, notifications are cleared and the user is
        // sent to login.
        if (event.isLine) {
            downLineDialog.show();
        } else {
            PushClient.close();
            Unicorn.logout();
            JPushInterface.clearAllNotifications(MyApp.getContext());
            UIHelper.jumpToAndFinish(this, LoginActivity.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so the guard keeps a
        // repeated onCreate call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sets up the X5 web environment here, with no callback, before any web content opens.
        QbSdk.initX5Environment(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed when the activity leaves the foreground, so it is not left
        // attached to a paused window.
        if (downLineDialog.isShowing()) {
            downLineDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so a destroyed activity gets no
        // further events.
        EventBus.getDefault().unregister(this);
    }

    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(WebShopActivityBackEvent event) {
       // Returns the pager to the first page so that page 2, which only launches WebShopActivity,
       // is not left selected.
       if (event.isTurnBack()){
           viewPager.setCurrentItem(0);
       }
    }
}

/*
 * Start-up screen: goes full screen, creates the push client, shows the app version, and requires
 * seven runtime permissions before moving on. Once they are granted, either at once or through the
 * EasyPermissions callbacks, a first launch opens WelcomeActivity. Later launches call checkToken,
 * which picks LoginActivity or MainActivity from the stored database version and token. A denied
 * request closes the screen, and the Handler created in initView delays each jump.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.service.InitDataService;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.webSocketservice.PushClient;
import com.brametra.pocketassistedpat.webSocketservice.SyncService;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LoadingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private Handler handler;
    private TextView tv_version;

    /**
     * Request code that ties the permission dialog to the callbacks below; results with any other
     * code are ignored.
     */
    private int PERMISSION_CODE = 1000;
    private String[] requiredPermissions;

    private CommonProtocol mProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Creates the push client on each creation of this screen, before any permission check or
        // routing.
        PushClient.create();
    }

    private Boolean isFirstIn() {
        // Defaults to true, so a missing key counts as a first launch.
        return SharedPreUtil.getBoolean(this, "com.brametra.pocketassistedpat.base.FIRST_KEY_OPEN", true);
    }

    public void checkToken() {

        //页面跳转
        final String token = SharedPreUtil.getToken(this, "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
        // A stored database version under 16 goes to LoginActivity after 1000 ms whatever the
        // token is; from 16 up, the token decides after 500 ms.
        if (SharedPreUtil.getDbVersions() < 16) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIHelper.jumpToAndFinish(mContext, LoginActivity.class);

                }
            }, 1000);

        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //判断是否有token
                    if (!TextUtils.isEmpty(token) && token != null) {
                        InitDataService.startInitDataService(LoadingActivity.this);
                        SyncService.startSyncService(LoadingActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("appKey", "appKey");
                        UIHelper.jumpToAndFinish(LoadingActivity.this, MainActivity.class, bundle);
                    } else {

                        UIHelper.jumpToAndFinish(mContext, LoginActivity.class);
                    }

                }
            }, 500);

        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.activity_loading;
    }

    //获取版本号
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    @Override
    public void initView() {
        // Created first because every delayed jump below and in checkToken posts to it.
        handler = new Handler();

        tv_version = (TextView) findViewById(R.id.tv_version);
        // getPackageInfo throws when the package is not found; the catch leaves the version label
        // as the layout sets it.
        try {
            String versionName = getVersionName();
            if (versionName != null) {
                tv_version.setText("口袋医助 " + versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        requiredPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,

        };

        // When all permissions are already held, routing waits 500 ms; otherwise the system dialog
        // is shown and routing resumes in onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    if (isFirstIn()) {
                        intent.setClass(LoadingActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        checkToken();

                    }
                }
            }, 500);
        } else {
            EasyPermissions.requestPermissions(this, "请开始相关权限，否侧无法正常使用", PERMISSION_CODE, requiredPermissions);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Moves on only when every requested permission was granted: with seven requested, six
        // granted does not match, and the denied one reaches onPermissionsDenied, which closes the
        // screen.
        if (requestCode == PERMISSION_CODE && perms.size() == requiredPermissions.length) {
            Intent intent = new Intent();
            if (isFirstIn()) {
                intent.setClass(this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                checkToken();
            }
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PERMISSION_CODE) {
            finish();
        }
    }
}

/*
 * About screen. initView finds the two text views and initData fills them with the app's label and
 * the installed package's version name from PackageManager. initData depends on initView having
 * run first, or the views would still be null.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;

/**
 * 关于：显示应用名称和版本号
 */
public class AboutAppActivity extends BaseActivity {

    private TextView tvAppName;
    private TextView tvAppVersion;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_about_app;
    }

    @Override
    public void initView() {
        setPageTitle("关于");
        tvAppName = findView(R.id.tv_about_app_name);
        tvAppVersion = findView(R.id.tv_about_app_version);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        PackageManager packageManager = getPackageManager();
        tvAppName.setText(getApplicationInfo().loadLabel(packageManager));
        // Looking up the app's own package name is checked by the API, so the exception must be
        // caught. If it is thrown, the version line keeps whatever text the layout gives it.
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // A versionName of 1.2.0 is shown as 版本 1.2.0.
            tvAppVersion.setText("版本 " + packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v, int id) {

    }
}

/*
 * Shows the page whose URL arrives in mBundle under "WEB_URL" in an X5WebFragment, and registers
 * itself as the fragment's listener so the page title fills the header and progress updates can
 * reveal the close button. Back walks the web history before closing the activity, while close
 * finishes it at once.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.ui.fragment.X5WebFragment;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends BaseActivity implements X5WebFragment.OnReceivedTitleListen{

    private ImageButton ibBack;

    private ImageButton ibClose;

    private X5WebFragment fragment;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        ibClose = findView(R.id.ib_close);
        ibBack = findView(R.id.ib_back);
        ibClose.setOnClickListener(this);
        ibBack.setOnClickListener(this);

        String url = null;
        // Without a bundle the URL stays null and is passed to the fragment as it is.
        if(mBundle !=null){
            url = mBundle.getString("WEB_URL");
        }

        fragment = X5WebFragment.newInstance(url,this);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, fragment)
                .commit();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.ib_close:
                finish();
                break;
            case R.id.ib_back:
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        setPageTitle(s);
    }

    @Override
    public void onJudgeUrl(WebView webView, String s) {

    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // The close button is only ever shown here, once the page has history to go back through;
        // nothing here hides it again.
        if (ibClose.getVisibility() == View.GONE && webView.canGoBack()) {
            ibClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // One web page back per press; the activity closes only when no history is left.
        if (fragment.webviewCanGoBack()) {
            fragment.webviewGoBack();
        }else {
            super.onBackPressed();
        }
    }

}

package com.brametra.pocketassistedpat.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.util.NetworkState;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.Utils;

/**
 * Base page inside a BaseActivity. onCreateView inflates getLayoutRes(), reads the arguments and
 * the saved token, and wires button clicks in the layout; onViewCreated then runs initView,
 * initListener and initData in that order. Request callbacks show their progress dialog through
 * the hosting activity, so the host must be a BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements IUIOperation {

    public Context mContext;
    public BaseActivity mActivity;
    protected Bundle mBundle;
    public String token;
    /** The layout root, set in onCreateView. */
    protected View mRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        mContext = mActivity;
        mBundle = getArguments();
        token = SharedPreUtil.getToken(mContext, "com.brametra.pocketassistedpat.login.SP_TOKEN", null);

        mRoot = inflater.inflate(getLayoutRes(), container, false);
        Utils.findButtonAndSetOnClickListener(mRoot, this);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass hooks run once the layout, arguments and token are set, in this order.
        initView();
        initListener();
        initData();
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int viewId) {
        return (T) mRoot.findViewById(viewId);
    }

    /**
     * 在界面上设置标题，布局中需包含id为tv_title的控件
     *
     * @param title 标题
     */
    protected void setPageTitle(String title) {
        TextView tvTitle = findView(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void showToast(String text) {
        Global.showToast(text);
    }

    /**
     * 当前登录用户的uid
     */
    public String getUid() {
        return SharedPreUtil.getUid(mContext, "com.brametra.pocketassistedpat.login.SP_UID", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:           //返回按钮
                mActivity.finish();
                break;
            default:
                onClick(v, v.getId());
                break;
        }
    }

    public void onSuccessCallBack(int reqType, BaseResponse data) {
    }

    public void onFailCallBack(int reqType, Message msg) {
    }

    public void onErrorCallBack(int reqType, Throwable error) {
    }

    public BaseProtocol.OnHttpCallback callBack(boolean showFailToast, boolean showErrorToast) {
        return callBack("加载中", showFailToast, showErrorToast);
    }

    /**
     * Same rules as BaseActivity.callBack: the progress dialog is shown and dismissed by tag on
     * the hosting activity, and a null message shows no dialog.
     */
    public BaseProtocol.OnHttpCallback callBack(String progressDialogMessage, final boolean showFailToast, final boolean showErrorToast) {
        final String tag = BaseActivity.newDialogTag();
        if (progressDialogMessage != null) {
            mActivity.showProgressDialog(progressDialogMessage, tag);
        }

        return new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                mActivity.dismissProgressDialog(tag);
                BaseResponse baseData = (BaseResponse) msg.obj;
                onSuccessCallBack(reqType, baseData);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                mActivity.dismissProgressDialog(tag);
                if (showFailToast) {
                    BaseResponse baseData = (BaseResponse) msg.obj;
                    showToast(baseData.getMsg());
                }
                onFailCallBack(reqType, msg);
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                mActivity.dismissProgressDialog(tag);
                if (showErrorToast) {
                    if (NetworkState.networkConnected(mContext))
                        showToast(mContext.getString(R.string.request_error_message));
                    else
                        showToast(mContext.getString(R.string.net_no_connected_message));
                }
                onErrorCallBack(reqType, error);
            }
        };
    }
}

/*
 * Loads a patient's self-examination entries and deletes single entries through CommonProtocol,
 * reading the login token from shared preferences for each request. Results go back to the view
 * passed to the constructor, which also registers this presenter with it. An empty entry list
 * becomes showEmpty instead of showResults.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import android.content.Context;
import android.os.Message;

import com.brametra.pocketassistedpat.model.bean.BodyDataBean;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.util.ArrayList;

public class BodyDataPresenter implements BodyDataContract.Presenter {

    private BodyDataContract.View view;
    private Context context;
    private CommonProtocol mProtocol;

    public BodyDataPresenter(Context context, BodyDataContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPosts(String patientId) {
        mProtocol.queryBodyData(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // stopLoading runs on success, fail and error alike. After a fail or an error the
                // list already shown stays.
                view.stopLoading();

                BodyDataBean bean=(BodyDataBean)msg.obj;
                if (bean.getExaminations().size() != 0) {
                    view.showResults((ArrayList<BodyDataBean.ExaminationsBean>) bean.getExaminations());
                } else {
                    view.showEmpty();//显示空数据视图
                }
            }
            @Override
            public void onHttpFail(int reqType, Message msg) {
                view.stopLoading();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                view.stopLoading();
            }
        }, SharedPreUtil.getToken(context,"com.brametra.pocketassistedpat.login.SP_TOKEN",null),patientId);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void delData(String selfExaminationId, final int position) {
        // cancelBodyData gets only the entry id. The callback holds the position so that the view
        // can drop the same row on success. A fail or an error changes nothing.
        mProtocol.cancelBodyData(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                view.delSuccess(position);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context,"com.brametra.pocketassistedpat.login.SP_TOKEN",null),selfExaminationId);

    }
}

/*
 * Fetches and deletes the records of one self-examination item through CommonProtocol. It reads
 * the login token from shared preferences for each request and reports outcomes to the view it was
 * built with. The constructor registers the presenter with that view, so creating it is enough to
 * wire the pair.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import android.content.Context;
import android.os.Message;

import com.brametra.pocketassistedpat.model.bean.BodyDataDetailsBean2;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.util.ArrayList;

public class BodyDataDetailsPresenter implements BodyDataDetailsContract.Presenter {

    private BodyDataDetailsContract.View view;
    private Context context;
    private CommonProtocol mProtocol;

    public BodyDataDetailsPresenter(Context context, BodyDataDetailsContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPosts(String selfexaminationid, String body_starttime,String body_endtime) {
        // The token is read under a fixed key with null as the default, then sent with the id and
        // the time range.
        mProtocol.queryBodyDataRecord(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // The spinner stops on every outcome, whether success, fail or error. After a fail
                // or an error the list stays as it was.
                view.stopLoading();

                BodyDataDetailsBean2 bdd=(BodyDataDetailsBean2)msg.obj;
                // An empty options list goes to showEmpty, so showResults is only called with at
                // least one record.
                if (bdd.getOptions().size() != 0) {
                    view.showResults((ArrayList<BodyDataDetailsBean2.OptionsBean>) bdd.getOptions());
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
        }, SharedPreUtil.getToken(context,"com.brametra.pocketassistedpat.login.SP_TOKEN",null),selfexaminationid,body_starttime,body_endtime);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void delData(String selfExaminationId, String userOptionId, final int position) {
        mProtocol.cancelBodyDataItem(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // Only success changes the view. A fail or an error leaves the row in place and
                // shows nothing.
                view.delSuccess(position);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context,"com.brametra.pocketassistedpat.login.SP_TOKEN",null),selfExaminationId,userOptionId);
    }

}

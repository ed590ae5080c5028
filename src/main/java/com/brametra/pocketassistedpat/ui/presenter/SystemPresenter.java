/*
 * Drives a screen of system messages. On start it reads the locally stored UpdateChats rows for
 * one fixed contact id, newest first, and either hands them to the view or tells it the list is
 * empty. Two actions answer a contact request through CommonProtocol using the saved login token.
 * On success each shows a toast and asks the view to refresh that request with a status string:
 * "1" after agreeing and "-1" after declining. The constructor registers itself with the view, so
 * the view already holds the presenter when start is called.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import android.content.Context;
import android.os.Message;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.util.List;

public class SystemPresenter implements SystemContract.Presenter {

    private Context context;
    private SystemContract.View view;
    /**
     * Created once in the constructor and shared by both request actions.
     */
    private CommonProtocol mProtocol;

    public SystemPresenter(Context context, SystemContract.View view) {
        this.context=context;
        this.view=view;
        view.setPresenter(this);
        mProtocol=new CommonProtocol();
    }

    @Override
    public void start() {
        loadSystem();
    }



    @Override
    public void loadSystem() {
        // orderDesc on CreateTime puts the newest rows first, and where keeps only rows with this
        // ContactId; greenDAO's list() returns an empty list when nothing matches, which the size
        // check relies on.
        List<UpdateChats> list = DbUtil.getUpdateChatsDao().queryBuilder().orderDesc(UpdateChatsDao.Properties.CreateTime).where(UpdateChatsDao.Properties.ContactId.eq("rb00000000000000")).list();
        if (list.size() != 0){
            view.showResults(list);
        } else {
            view.showEmpty();
        }
    }

    @Override
    public void agreeContactReq(final String reqId) {
        mProtocol.agreeContactReq(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int method, Message msg) {
                BaseResponse obj = (BaseResponse) msg.obj;
                Global.showToast("已同意");
                // Status "1" lets the view update this request's row in place instead of reloading
                // from the database.
                view.refresh(reqId,"1");

            }

            @Override
            public void onHttpFail(int method, Message msg) {
                BaseResponse response= (BaseResponse) msg.obj;
                // msg.obj is cast to BaseResponse as on success; onHttpError shows a generic toast.
                Global.showToast(response.getMsg());
            }

            @Override
            public void onHttpError(int method, Throwable e) {
                Global.showToast("网络错误");
            }
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN",null),reqId);
    }

    @Override
    public void disagreeContactReq(final String reqId) {
        // Declining goes through mProtocol.update, not a dedicated call, with the same token and
        // request id.
        mProtocol.update(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int method, Message msg) {
                BaseResponse obj = (BaseResponse) msg.obj;
                Global.showToast("已拒绝");
                // Status "-1" marks this request as declined in the view.
                view.refresh(reqId,"-1");

            }

            @Override
            public void onHttpFail(int method, Message msg) {
                BaseResponse response= (BaseResponse) msg.obj;
                Global.showToast(response.getMsg());
            }

            @Override
            public void onHttpError(int method, Throwable e) {

            }
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN",null),reqId);
    }
}

/*
 * On start, requests the user record for the token and uid saved in shared preferences and passes
 * the returned User to the view.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import android.content.Context;
import android.os.Message;

import com.brametra.pocketassistedpat.model.bean.User;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

public class MinePresenter implements MineContract.Presenter {
    private Context context;
    private MineContract.View view;
    private CommonProtocol mProtocol;
    /**
     * Registers itself as the view's presenter and creates the protocol used by load.
     */
    public MinePresenter(Context context, MineContract.View view) {
        this.context = context;
        this.view=view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
    }

    @Override
    public void start() {
        load();
    }

    @Override
    public void load() {
        // No loading state is shown or cleared here, since this view contract has no loading
        // methods.
        mProtocol.findUserInfoById(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // Only request type 8 is handled; a success reported with any other type changes
                // nothing on the view.
                switch (reqType) {
                    case 8:
                        User user= (User) msg.obj;
                        view.showResults(user);
                        break;
                }
            }

            // Failures and errors show the empty state.
            @Override
            public void onHttpFail(int reqType, Message msg) {
                view.showEmpty();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                view.showEmpty();
            }
        },SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN",null), SharedPreUtil.getUid(context,"com.brametra.pocketassistedpat.login.SP_UID",null));
    }
}

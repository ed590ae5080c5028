/*
 * Reads and updates a patient record through CommonProtocol, using the token and uid kept in
 * shared preferences. When the edited record is the signed-in user's own patient, a second request
 * copies the head image or personal fields onto the account. Successful edits post an
 * UpdateUserInfoEvent on the default EventBus so subscribers receive the changed values. The head
 * image events pass null and -1 in the positions they do not change, while the profile event
 * passes null for the image.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import android.content.Context;
import android.os.Message;

import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.model.bean.ModifyHead;
import com.brametra.pocketassistedpat.model.bean.RecordMessage;
import com.brametra.pocketassistedpat.model.bean.UpdateUserInfoEvent;
import com.brametra.pocketassistedpat.model.bean.User;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import org.greenrobot.eventbus.EventBus;

public class EditDataPresenter implements EditDataContract.Presenter {
    private CommonProtocol mProtocol;
    private Context context;
    private EditDataContract.View view;

    /**
     * Registers with the view and creates the protocol that every method here uses.
     */
    public EditDataPresenter(Context context, EditDataContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
    }

    @Override
    public void start() {
    }

    @Override
    public void load(String patientId) {
        // Fetches the record for patientId; any outcome ends loading, but only success updates the
        // view.
        mProtocol.selectPIByPatientId(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                RecordMessage rm = (RecordMessage) msg.obj;
                view.showRecordInfoResults(rm);
                view.stopLoading();
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                view.stopLoading();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                view.stopLoading();
            }
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), patientId);
    }

    @Override
    public void headImage(String patientId, String newHeaderUrl) {
        // The account request below is issued right after this call returns, not from its success
        // callback, so it does not depend on this one's result.
        mProtocol.modifyPIHeadImage(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Global.showToast("上传成功");
                view.stopLoading();
                ModifyHead modifyHead = (ModifyHead) msg.obj;
                // The event carries the stored image URL from the server's reply, not
                // newHeaderUrl, with null and -1 in the positions for values this edit does not
                // change.
                EventBus.getDefault().post(new UpdateUserInfoEvent(patientId,
                        modifyHead.getObj().getRealHeadImage(), null, -1, -1, null));
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                view.stopLoading();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                view.stopLoading();
            }
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), patientId, newHeaderUrl);
        // 修改的是本人档案时，同步更新账号头像
        if (SharedPreUtil.getUserPatientId(context).equals(patientId)) {
            // Sets the account image to newHeaderUrl; the account reply's image is posted as a
            // second event for the same patientId, and failures are ignored.
            mProtocol.headImage(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    User user = (User) msg.obj;
                    EventBus.getDefault().post(new UpdateUserInfoEvent(patientId,
                            user.getObj().getHeadImage(), null, -1, -1, null));
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {
                }
            }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null),
                    SharedPreUtil.getUid(context, "com.brametra.pocketassistedpat.login.SP_UID", null), newHeaderUrl);
        }
    }

    @Override
    public void modifyPI(String patientId, String realName, String sex, String birthday) {
        // Argument order matters here: token first, then realName, sex, birthday, with patientId
        // last.
        mProtocol.modifyPI(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Global.showToast("修改成功");
                // The reply holds the updated record, so the view is redrawn from it rather than
                // from the submitted values.
                RecordMessage rm = (RecordMessage) msg.obj;
                view.showRecordInfoResults(rm);
                view.stopLoading();
                // Name, age, sex and allergy come from the reply's patient info, with null in the
                // head image position, which this edit does not change.
                EventBus.getDefault().post(new UpdateUserInfoEvent(patientId, null,
                        rm.getObj().getPatientInfo().getRealName(), rm.getObj().getPatientInfo().getAge(),
                        rm.getObj().getPatientInfo().getSex(), rm.getObj().getPatientInfo().getAllergy()));
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                view.stopLoading();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                view.stopLoading();
            }
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), realName, sex, birthday,
                patientId);
        // 修改的是本人档案时，同步更新账号资料
        if (SharedPreUtil.getUserPatientId(context).equals(patientId)) {
            // Copies realName, sex, birthday and patientId onto the account, with null for the
            // other fields; its reply is ignored.
            mProtocol.saveUserInfo(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {
                }
            }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null),
                    SharedPreUtil.getUid(context, "com.brametra.pocketassistedpat.login.SP_UID", null), realName, null,
                    null, sex, null, patientId, null, birthday);
        }
    }

    @Override
    public void deleteRelative(String patientId) {
        // Removes the link between the signed-in uid and patientId; the view is told to finish
        // only on success.
        mProtocol.deleteRelative(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Global.showToast("解除成功");
                view.stopLoading();
                view.voidFinish();
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                // A failed reply shows a fixed toast and leaves the view open, while an error only
                // ends loading.
                Global.showToast("解除失败");
                view.stopLoading();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                view.stopLoading();
            }
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), SharedPreUtil.getUid(context, "com.brametra.pocketassistedpat.login.SP_UID", null), patientId);
    }
}

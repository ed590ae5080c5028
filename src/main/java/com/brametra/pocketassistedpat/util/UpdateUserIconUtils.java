/*
 * Fetches contact and doctor data from the server through CommonProtocol, writes it into the local
 * database through DbDataUtils, then posts an UpdateEvent on the default EventBus. Both calls send
 * the login token read through SharedPreUtil.getToken, which is null if none is stored. Only the
 * success callbacks write to the database or post the event, and the failure and error callbacks
 * do nothing.
 */
package com.brametra.pocketassistedpat.util;

import android.os.Message;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.UserInfo;
import com.brametra.pocketassistedpat.model.bean.Doctors;
import com.brametra.pocketassistedpat.model.bean.OneContact;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UpdateUserIconUtils {

    /**
     * Reassigned on every call, so it holds only the protocol of the latest request.
     */
    private static CommonProtocol mProtocol;

    public static void update(String uids) {
        mProtocol = new CommonProtocol();
        mProtocol.queryDoctors(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Doctors d = (Doctors) msg.obj;
                for (Doctors.ObjBean bean : d.getObj()) {
                    // Each returned doctor updates both its DoctorInfo row and its UserInfo row,
                    // keyed by the same uid.
                    DbDataUtils.updateDoctorInfo(bean.getUid(), bean.getHospitalId(), bean.getHospitalName(), bean.getDepartment(), bean.getDoctorTitle(), bean.getLearnTitle(), bean.getEducation(), bean.getMajorTitle(), bean.getTutorTitle());
                    // Concatenating with an empty string turns the birthday into text for
                    // updateUserInfo.
                    DbDataUtils.updateUserInfo(bean.getUid(), bean.getName(), bean.getHeadImage(), bean.getSex(), bean.getBirthday() + "", bean.getMobile());
                }
                // Posted once, after the whole list has been written, so subscribers see every row
                // already updated.
                EventBus.getDefault().post(new UpdateEvent(true, true, ""));
            }

            // On failure the database stays unchanged and no event is posted.
            @Override
            public void onHttpFail(int reqType, Message msg) {
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
            }
        }, SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null), uids);
    }

    public static void insert(String uid, String contactId) {
        mProtocol = new CommonProtocol();
        mProtocol.selectOneContact(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                OneContact oneContact = (OneContact) msg.obj;
                // The response holds one contact plus lists of doctor and user records, and all
                // three are inserted before the event is posted.
                ContactMode contact = oneContact.getObj().getContact();
                List<DoctorInfo> doctor = oneContact.getObj().getDoctor();
                List<UserInfo> userInfo = oneContact.getObj().getUserInfo();
                DbDataUtils.insertContactMode(contact);
                DbDataUtils.insertDoctorInfo(doctor);
                DbDataUtils.insertUserInfo(userInfo);
                EventBus.getDefault().post(new UpdateEvent(true, true, ""));
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
            }
        }, SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null), contactId);
    }

}

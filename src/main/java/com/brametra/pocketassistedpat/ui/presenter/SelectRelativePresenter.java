/*
 * Fetches every patient record tied to the stored uid and shows them. It also replaces the local
 * FamilyRecord table with the same rows, so the database matches the last successful reply. The
 * DAO is taken once in the constructor and reused for each load. Failures and errors only end
 * loading, leaving the table and the view as they were.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import android.content.Context;
import android.os.Message;

import com.brametra.pocketassistedpat.db.FamilyRecord;
import com.brametra.pocketassistedpat.greendao.gen.FamilyRecordDao;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.util.ArrayList;

public class SelectRelativePresenter implements SelectRelativeContract.Presenter {
    private Context context;
    private SelectRelativeContract.View view;
    private CommonProtocol mProtocol;
    /**
     * Held from construction so that each successful reply can clear and refill the FamilyRecord
     * table.
     */
    private FamilyRecordDao familyRecordDao;

    public SelectRelativePresenter(Context context, SelectRelativeContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
        familyRecordDao = DbUtil.getFamilyRecordDao();
    }

    @Override
    public void start() {
        load();
    }

    @Override
    public void load() {
        mProtocol.selectByUid(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // The table is cleared before the reply is checked. A null or empty reply
                // therefore leaves it empty and calls showEmpty.
                familyRecordDao.deleteAll();
                AllPatientRecondMessage pm = (AllPatientRecondMessage) msg.obj;
                // Results are shown before any row is written, so the view already has them if an
                // insert throws.
                if (pm != null && pm.getObj() != null && pm.getObj().size() != 0) {
                    view.showResults((ArrayList<AllPatientRecondMessage.ObjBean>) pm.getObj());
                    for (AllPatientRecondMessage.ObjBean objBean : pm.getObj()) {
                        // Inserts one row per returned record, with null as the first constructor
                        // argument and the patient fields copied in the order shown.
                        familyRecordDao.insert(new FamilyRecord(null, objBean.getPatientId(), objBean.getPatientNum(),
                                        objBean.getCreateTime(), objBean.getRealName(), objBean.getBirthday(), objBean.getAge(),
                                        objBean.getAllergy(), objBean.getModifyTime(), objBean.getSex(),
                                        objBean.getRealHeadImage(), objBean.getCreateUid(), objBean.getRealHeadImage()
                                )
                        );
                    }
                } else {
                    view.showEmpty();
                }
                // Runs on both branches, so loading ends whether or not records were found.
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
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), SharedPreUtil.getUid(context, "com.brametra.pocketassistedpat.login.SP_UID", null));
    }
}

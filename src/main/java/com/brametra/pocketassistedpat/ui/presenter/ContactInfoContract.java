/*
 * Defines the view and presenter pair for showing one doctor or one group, either from the local
 * store or from the network, and for joining a group.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.model.bean.DoctorUser;
import com.brametra.pocketassistedpat.model.bean.GroupDetail;

public interface ContactInfoContract {
    interface View extends BaseView<ContactInfoContract.Presenter> {

        void showEmpty();

        /**
         * Doctor details arrive through one of two callbacks, depending on whether the presenter
         * found them locally or fetched them.
         */
        void showDoctorResultsFromNetWork(DoctorUser doctorUser);
        void showDoctorResultsFromLoacl(ContactMode mode);

        void showGroupResultsFromNetWork(GroupDetail groupDetail);
        void showGroupResultsFromLocal(ContactGroups groups);

        void showLoading();

        void stopLoading();

        /**
         * Receives the orgId that was passed to joinGroup, and only after the join request
         * succeeds.
         */
        void joinSuccess(String contactId);
    }

    interface Presenter extends BasePresenter {
        void loadDoctorInfo(String token,String doctorUId);

        void loadGroupInfo(String token,String masterUid,String orgId);

        void joinGroup(String token,String masterUid,String orgId);
    }
}

/*
 * Declares the view and presenter pair for editing one patient record: loading it, changing its
 * head image or personal fields, and deleting the relative link.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.model.bean.RecordMessage;

public interface EditDataContract {

    interface View extends BaseView<Presenter> {

        void showEmpty();

        void showRecordInfoResults(RecordMessage recondMessage);

        void showLoading();

        void stopLoading();

        /**
         * Called by the presenter only after a successful deleteRelative.
         */
        void voidFinish();

    }

    interface Presenter extends BasePresenter {

        void load(String patientId);

        void headImage(String patientId,String newHeaderUrl);

        void modifyPI(String patientId,String realName,String sex,String birthday);

       void deleteRelative(String patientid);
    }
}

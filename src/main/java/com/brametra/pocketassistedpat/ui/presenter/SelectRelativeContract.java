/*
 * Declares the view and presenter pair for choosing among the user's patient records; the view
 * receives the server's record list or an empty state.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;

import java.util.ArrayList;

public interface SelectRelativeContract {
    interface View extends BaseView<Presenter> {
        void showResults(ArrayList<AllPatientRecondMessage.ObjBean> patientRecords);

        void showLoading();

        void stopLoading();

        void showEmpty();
    }

    interface Presenter extends BasePresenter {
        void load();
    }
}

/*
 * Pairs the self-examination list screen with its presenter. loadPosts fetches a patient's entries
 * and delData removes one. Results come back as showResults or showEmpty, stopLoading follows each
 * load, and delSuccess carries the row's position.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.model.bean.BodyDataBean;

import java.util.ArrayList;

public interface BodyDataContract {
    interface View extends BaseView<Presenter> {
        void showResults(ArrayList<BodyDataBean.ExaminationsBean> data);

        void notifyDataChanged();

        void stopLoading();

        void showLoading();

        void showEmpty();

        void delSuccess(int position);
    }

    interface Presenter extends BasePresenter {
        void loadPosts(String patientId);

        void refresh();

        void delData(String selfExaminationId,int position);
    }

}

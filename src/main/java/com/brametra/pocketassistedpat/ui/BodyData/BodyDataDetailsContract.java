/*
 * Pairs the record-list screen for one self-examination item with its presenter. The presenter
 * loads records for a time range and deletes single records, and it reports back through
 * showResults, showEmpty, stopLoading and delSuccess.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.model.bean.BodyDataDetailsBean2;

import java.util.ArrayList;

public interface BodyDataDetailsContract {
    interface View extends BaseView<Presenter> {
        void showResults(ArrayList<BodyDataDetailsBean2.OptionsBean> data);

        void notifyDataChanged();

        void stopLoading();

        void showLoading();

        void showEmpty();

        void delSuccess(int position);
    }

    interface Presenter extends BasePresenter {
        /**
         * Start and end are passed as strings. The shown callers use "0" and
         * Utils.getTimeSerialNum().
         */
        void loadPosts(String selfexaminationid, String bodyStartTime, String bodyEndTime);
        void refresh();

        void delData(String selfExaminationId,String userOptionId,int position);
    }

}

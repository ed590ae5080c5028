/*
 * Pairs a presenter that fetches body-data records for a self-examination id over a start/end time
 * range with a view that receives grouped chart series, record times, and loading or empty states.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.model.bean.RunChatBean;

import java.util.List;
import java.util.Map;

public interface RunChartContract {


    interface Presenter extends BasePresenter {

        void refresh();

        void loadPosts(String selfexaminationid, String body_starttime, String body_endtime);

    }

    interface View extends BaseView<Presenter> {

        /**
         * Keys are series indexes starting at 0; each list holds that series' points in the order
         * the presenter appended them.
         */
        void showResults(Map<Integer,List<RunChatBean>> list);

        void notifyDataChanged();

        void stopLoading();

        void showLoading();

        void showEmpty();

        void showRecondTime(String newRecondTime, String OldRecondTime);
    }
}

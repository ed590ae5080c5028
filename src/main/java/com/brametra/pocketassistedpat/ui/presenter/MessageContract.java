/*
 * Pairs a view that shows recent-contact rows, a loading state and an empty state with a presenter
 * whose one call loads those rows.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.db.RecentContact;

import java.util.ArrayList;

/**
 * 消息主页契约类
 */
public interface MessageContract {

    interface View extends BaseView<MessageContract.Presenter> {

        void showResults(ArrayList<RecentContact> tests);

        void showLoading();

        void stopLoading();

        void showEmpty();

    }

    interface Presenter extends BasePresenter{

        void loadMessage();

    }

}

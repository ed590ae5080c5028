/*
 * Declares the view and presenter pair for the group list: the presenter has one load call, and
 * the view shows results, loading or an empty state.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.db.ContactGroups;

import java.util.ArrayList;

public interface GroupContract {
    interface View extends BaseView<Presenter> {
        void showResults(ArrayList<ContactGroups> groups);

        void showLoading();

        void stopLoading();

        void showEmpty();
    }

    interface Presenter extends BasePresenter {
        void load();
    }
}

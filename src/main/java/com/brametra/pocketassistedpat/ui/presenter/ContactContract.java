/*
 * Declares the view and presenter pair for the contact list: the presenter loads contacts and
 * drives the view between its loading, result and empty states.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.db.ContactMode;

import java.util.ArrayList;

public interface ContactContract {
    interface View extends BaseView<ContactContract.Presenter> {

        void showResults(ArrayList<ContactMode> tests);

        void showLoading();

        void stopLoading();

        void showEmpty();
    }

    interface Presenter extends BasePresenter {
        void loadContact();
    }
}

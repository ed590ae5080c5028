/*
 * Declares the view and presenter pair for the signed-in user's profile: the presenter loads a
 * User, and the view shows it or an empty state.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.model.bean.User;

public interface MineContract {
    interface View extends BaseView<Presenter> {

        void showEmpty();

        void showResults(User user);
    }

    interface Presenter extends BasePresenter {
        void load();
    }
}

/*
 * Declares the view and presenter pair for the system screen, which lists UpdateChats rows and
 * lets the user agree to or decline a contact request.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.db.UpdateChats;

import java.util.List;

public interface SystemContract {

    interface View extends BaseView<SystemContract.Presenter> {

        void showEmpty();

        void showResults(List<UpdateChats> updateChats);

        void refresh(String newContactId, String status);

    }


    interface Presenter extends BasePresenter{

        void loadSystem();

        /**
         * Both answers take only the requesting contact's ID.
         */
        void agreeContactReq(String newContactId);

        void disagreeContactReq(String newContactId);

    }

}

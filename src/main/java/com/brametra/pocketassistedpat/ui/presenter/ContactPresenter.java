/*
 * Builds the contact list from the patient friend rows in the local database, then shows them or
 * the empty state, and always ends the view's loading state afterwards; start runs this load.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import android.content.Context;

import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbDataUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactPresenter implements ContactContract.Presenter {
    private CommonProtocol mProtocol;
    private Context context;
    private ContactContract.View view;

    public ContactPresenter(Context context, ContactContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
    }

    @Override
    public void start() {
        loadContact();
    }

    @Override
    public void loadContact() {
        // The rows are copied into a fresh ArrayList because the view takes an ArrayList while the
        // query returns a List.
        ArrayList<ContactMode> listAll = new ArrayList<>();
        List<ContactMode> doctorFriList = DbDataUtils.getPatientFrisList();
        listAll.addAll(doctorFriList);
        if (listAll.size() != 0) {
            view.showResults(listAll);
        } else {
            view.showEmpty();
        }
        view.stopLoading();
    }
}

/*
 * Loads the group list from the local database on start and shows it or the empty state, then
 * always ends the view's loading state; no network call is made.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import android.content.Context;

import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.util.DbDataUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupPresenter implements GroupContract.Presenter {
    private Context context;
    private GroupContract.View view;

    public GroupPresenter(Context context, GroupContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        load();
    }

    @Override
    public void load() {
        // Copied into a new ArrayList because the view's method takes that type while the query
        // returns a List.
        ArrayList<ContactGroups> listAll = new ArrayList<>();
        List<ContactGroups> groupsList = DbDataUtils.getGroupList();
        listAll.addAll(groupsList);
        if (listAll.size() != 0) {
            view.showResults(listAll);
        } else {
            view.showEmpty();
        }
        view.stopLoading();
    }
}

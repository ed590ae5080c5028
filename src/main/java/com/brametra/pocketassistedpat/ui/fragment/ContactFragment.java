/*
 * Shows the user's contacts in an indexed list and opens the add, search, group and doctor-detail
 * screens from it. initView finds the views and builds a ContactPresenter, and initData sets up
 * the IndexableLayout and asks the presenter to load. showResults and showEmpty switch between the
 * list panel and the empty panel, and stopLoading ends the refresh spinner. A pull-to-refresh and
 * an UpdateEvent with isUpdate set both rerun presenter.start, so every reload takes the same path
 * as the first load. EventBus delivery is registered in onCreate and dropped in onDestroy.
 */
package com.brametra.pocketassistedpat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseFragment;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.ui.activity.AddActivity;
import com.brametra.pocketassistedpat.ui.activity.DoctorInfoActivity;
import com.brametra.pocketassistedpat.ui.activity.GroupActivity;
import com.brametra.pocketassistedpat.ui.activity.SearchActivity;
import com.brametra.pocketassistedpat.ui.adapter.ContactAdapter;
import com.brametra.pocketassistedpat.ui.presenter.ContactContract;
import com.brametra.pocketassistedpat.ui.presenter.ContactPresenter;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends BaseFragment implements ContactContract.View {
    private static final String TAG = "ContactFragment";
    private IndexableLayout indexableLayout;
    private ImageView iv_search, iv_add;
    private LinearLayout ll_contact, ll_group;
    private TextView tvAdd;
    private LinearLayout ll_contact_empty;
    private ContactContract.Presenter presenter;
    private ContactAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_contact;
    }

    @Override
    public void initView() {
        iv_search = (ImageView) findView(R.id.iv_search);
        iv_add = (ImageView) findView(R.id.iv_add);
        indexableLayout = (IndexableLayout) findView(R.id.indexable_Layout);
        ll_contact = (LinearLayout) findView(R.id.ll_contact);
        tvAdd = (TextView) findView(R.id.tv_add);
        ll_contact_empty = (LinearLayout) findView(R.id.ll_contact_empty);
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        ll_group = (LinearLayout) findView(R.id.ll_group);
        // The new presenter is not stored here. The presenter field is assigned only through
        // setPresenter, and both initData and the refresh listener call it, so it must be set
        // before initData runs.
        new ContactPresenter(mContext, this);
    }

    @Override
    public void initListener() {
        iv_search.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ll_group.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads exactly as the first load does. The spinner keeps turning until
                // stopLoading calls setRefreshing(false).
                presenter.start();
            }
        });
    }

    @Override
    public void initData() {
        adapter = new ContactAdapter(getContext());
        indexableLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView = indexableLayout.getRecyclerView();
        // The list's own size is fixed and it does not pass nested scrolling or take focus.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        indexableLayout.setAdapter(adapter);
        indexableLayout.setIndexBarVisibility(false);
        indexableLayout.setCompareMode(0);
        // The load starts before the click listener is attached. Clicks made before the listener
        // is set are not routed to DoctorInfoActivity.
        presenter.start();
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ContactMode>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, ContactMode entity) {
                Bundle mBundle = new Bundle();
                // The doctor screen receives the contact's ExcUid as a string under the key "uid".
                mBundle.putString("uid", String.valueOf(entity.getExcUid()));
                UIHelper.jumpTo(mContext, DoctorInfoActivity.class, mBundle);
            }
        });
    }

    @Override
    public void onClick(View v, int id) {
        Bundle b = new Bundle();
        // The switch reads v.getId() and ignores the id parameter. tv_add and iv_add lead to the
        // same AddActivity screen with TYPE set to ADD_DOCTOR.
        switch (v.getId()) {
            case R.id.tv_add:
                b.putString("TYPE", "ADD_DOCTOR");
                UIHelper.jumpTo(mContext, AddActivity.class, b);

                break;
            case R.id.iv_search:
                UIHelper.jumpTo(mContext, SearchActivity.class);
                break;
            case R.id.iv_add:
                b.putString("TYPE", "ADD_DOCTOR");
                UIHelper.jumpTo(mContext, AddActivity.class, b);
                break;

            case R.id.ll_group:
                UIHelper.jumpTo(mContext, GroupActivity.class);

            default:
                break;

        }
    }

    @Override
    public void setPresenter(ContactContract.Presenter presenter) {
        // A null argument is ignored, so any presenter set earlier is kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(ArrayList<ContactMode> data) {
        // showResults and showEmpty each set both panels' visibility, so whichever ran last
        // decides the screen and both panels are never shown together.
        ll_contact_empty.setVisibility(View.GONE);
        ll_contact.setVisibility(View.VISIBLE);
        adapter.setDatas(data);
    }

    @Override
    public void stopLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {
        ll_contact.setVisibility(View.GONE);
        ll_contact_empty.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered on the main thread, so presenter.start runs there. Events with isUpdate false are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateEvent event) {
        if (event.isUpdate) {
            presenter.start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so this guard makes a repeated
        // onCreate harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        // This matches the registration in onCreate, so events stop reaching the fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

}

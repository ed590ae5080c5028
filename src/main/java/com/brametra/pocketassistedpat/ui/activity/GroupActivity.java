/*
 * Lists contact groups in a pull-to-refresh RecyclerView and opens the chat screen for a tapped
 * group. GroupPresenter supplies the data: presenter.start runs on first display, on each pull,
 * and whenever an UpdateEvent with isUpdate arrives, and the presenter answers through
 * showResults, showEmpty and stopLoading. The empty view is inflated once and holds a button that
 * leads to ScanActivity. Registering with EventBus in onCreate and unregistering in onDestroy
 * limits when update events reach this screen.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.adapter.GroupAdapter;
import com.brametra.pocketassistedpat.ui.presenter.GroupContract;
import com.brametra.pocketassistedpat.ui.presenter.GroupPresenter;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends BaseActivity implements GroupContract.View {

    private ImageView ivSearch;
    private TextView tvLaunchGroupChat;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rl;
    private GroupContract.Presenter presenter;
    private GroupAdapter adapter;
    private View emptyView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_group;
    }

    @Override
    public void initView() {
        ivSearch = (ImageView) findView(R.id.iv_search);
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        rl = (RecyclerView) findView(R.id.rl);

        // Inflated without a parent and kept for showEmpty. The launch button is inside it, so it
        // must exist before initListener attaches the click listener.
        emptyView = LayoutInflater.from(this).inflate(R.layout.group_chat_empty, null);
        tvLaunchGroupChat = (TextView) emptyView.findViewById(R.id.tv_launch_group_chat);

        // The object is not kept. The presenter field is filled only through setPresenter and must
        // be set before initData calls start.
        new GroupPresenter(this, this);
    }

    @Override
    public void initListener() {
        ivSearch.setOnClickListener(this);
        tvLaunchGroupChat.setOnClickListener(this);
        //小圆圈颜色设置
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.start();
            }
        });
    }

    @Override
    public void initData() {
        rl.setLayoutManager(new LinearLayoutManager(this));
        rl.setHasFixedSize(true);
        // Starts with no data and is bound to the list before start runs, so showResults and
        // showEmpty have an adapter to fill.
        adapter = new GroupAdapter(null);

        adapter.bindToRecyclerView(rl);
        rl.setAdapter(adapter);
        presenter.start();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are ContactGroups. The chat screen gets the contact id and a name looked
                // up locally by that id, and this screen finishes.
                ContactGroups o = (ContactGroups) adapter.getData().get(position);
                Bundle mBundle = new Bundle();
                mBundle.putString("CONTACT_ID", o.getContactId());
                mBundle.putString("NAME", DbDataUtils.getGroupName(o.getContactId()));
                UIHelper.jumpToAndFinish(GroupActivity.this, P2PMessageActivity.class, mBundle);
            }
        });
    }


    @Override
    public void onClick(View v, int id) {
        Bundle bundle;
        switch (v.getId()){
            case R.id.iv_search:
                bundle = new Bundle();
                // Passes a SearchGroupChat flag to SearchActivity and closes this list.
                bundle.putString("SearchGroupChat","SearchGroupChat");
                UIHelper.jumpToAndFinish(this, SearchActivity.class, bundle);
                break;
            case R.id.tv_launch_group_chat:
                UIHelper.jumpToAndFinish(mContext, ScanActivity.class);
                break;
        }
    }

    @Override
    public void setPresenter(GroupContract.Presenter presenter) {
        if (presenter != null){
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(ArrayList<ContactGroups> data) {
        // Replaces the whole list on each load instead of appending.
        adapter.setNewData(data);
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
        adapter.setEmptyView(emptyView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateEvent event) {
        if (event.isUpdate) {
            presenter.start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids the error EventBus raises when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops update events from reaching a destroyed activity and its presenter.
        EventBus.getDefault().unregister(this);
    }
}

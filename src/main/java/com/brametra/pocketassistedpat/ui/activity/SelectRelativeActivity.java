/*
 * Shows a three-column grid of family records that a SelectRelativePresenter loads. The presenter
 * built in initView reaches this activity only through setPresenter, so initData, pull-to-refresh
 * and the event handler all depend on that callback having run. A load ends in showResults and
 * stopLoading, which reveal the hidden refresh layout and close the progress dialog. The last grid
 * cell offers creating a family member or linking one by record number, and any other cell opens
 * the personal info screen. While registered with EventBus, the activity reloads when an
 * UpdateUserInfoEvent arrives.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;
import com.brametra.pocketassistedpat.model.bean.UpdateUserInfoEvent;
import com.brametra.pocketassistedpat.ui.adapter.SelectRelativeAdapter;
import com.brametra.pocketassistedpat.ui.presenter.SelectRelativeContract;
import com.brametra.pocketassistedpat.ui.presenter.SelectRelativePresenter;
import com.brametra.pocketassistedpat.ui.view.Bottomdialog;
import com.brametra.pocketassistedpat.ui.view.RecordBottomdialog;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectRelativeActivity extends BaseActivity implements SelectRelativeContract.View {
    private static final String TAG = "SelectRelativeActivity";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView list;
    private SelectRelativeAdapter adapter;
    private ImageButton btn_search;
        private SelectRelativeContract.Presenter presenter;

    /**
     * Filled from the launch bundle's PATIENT_NUM key; when it is non-empty, initData shows a
     * RecordBottomdialog for it. getString can replace the empty default with null, which
     * TextUtils.isEmpty also treats as empty.
     */
    private String patientNum ="";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_select_relative;
    }

    @Override
    public void initView() {
        setPageTitle("我的家人");
        // The new presenter is not kept here; the field is set only when setPresenter receives a
        // non-null value.
        new SelectRelativePresenter(this, this);

        list = (RecyclerView) findView(R.id.list);

        btn_search = (ImageButton) findViewById(R.id.btn_search);
        //搜索按钮的事件监听
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.jumpTo(mContext, SearchPatientFamilyArchivesActivity.class);

            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        list.setLayoutManager(new GridLayoutManager(mContext, 3));

        // Starts with no data; showResults supplies the list later through setNewData.
        adapter = new SelectRelativeAdapter(null);
        list.setAdapter(adapter);

        // Hidden until the first stopLoading call, so the grid stays out of sight while the
        // progress dialog from initData is up.
        swipeRefreshLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the presenter, and stopLoading clears the
                // spinner.
                presenter.start();
            }
        });
    }

    @Override
    public void initListener() {

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Positions start at zero, so position + 1 equals the item count only for the last
                // item, e.g. position 4 of 5 items. That item acts as the add entry instead of
                // opening a relative.
                if ((position + 1) == adapter.getItemCount()) {
                    new Bottomdialog(mContext, "新建", "通过档案号关联",
                            new Bottomdialog.DeleteListener() {
                                @Override
                                public void onFirst() {
                                    UIHelper.jumpTo(mContext,
                                            AddFamilyActivity.class);

                                }
                                @Override
                                public void onSecond() {
                                    Bundle b = new Bundle();
                                    b.putString("TYPE", "ADD_RECORD");
                                    UIHelper.jumpTo(mContext,
                                            AddActivity.class,b);
                                }
                            }).show();
                } else {
                    // The whole list and the tapped index are both passed, so the next screen
                    // receives every record plus which one was chosen.
                    ArrayList<AllPatientRecondMessage> data = (ArrayList<AllPatientRecondMessage>) adapter.getData();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("TYPE", "RECORD_PATIENTS");
                    mBundle.putInt("POSITION", position);
                    mBundle.putParcelableArrayList("PATIENT_PERSON",data);
                    UIHelper.jumpTo(mContext, PatientPersonalInfoActivity.class, mBundle);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Loading starts before the dialog appears; stopLoading later dismisses it by the same
        // tag.
        presenter.start();
        showProgressDialog("加载中", "SelectRelativeActivity");
        if (mBundle != null) {
            patientNum = mBundle.getString("PATIENT_NUM");
            if (!TextUtils.isEmpty(patientNum)) {
                new RecordBottomdialog(mContext, patientNum).show();
            }
        }
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void setPresenter(SelectRelativeContract.Presenter presenter) {
        // A null argument is ignored, so any presenter already set stays in place.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(ArrayList<AllPatientRecondMessage.ObjBean> data) {
        adapter.setNewData(data);
    }

    @Override
    public void stopLoading() {
        // Ends both kinds of loading indicator, the pull-to-refresh spinner and the first-load
        // progress dialog, whichever one started the load.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        dismissProgressDialog("SelectRelativeActivity");
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showEmpty() {
    }

    /**
     * ThreadMode.ASYNC delivers this on a background thread, so presenter.start runs off the main
     * thread here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsyncThread(UpdateUserInfoEvent event) {
        presenter.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check prevents the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}

/*
 * Lists a patient's self-examination entries in a swipe-to-refresh RecyclerView, with a header row
 * that opens AddSelfExaminationActivity carrying the option ids already listed. The activity is
 * the view half of BodyDataContract. initView builds the presenter and widgets, initListener wires
 * refresh and row clicks, and initData triggers the first load. BodyDataPresenter calls back into
 * showResults, showEmpty, stopLoading and delSuccess. Tapping a row card opens
 * BodyDataDetailsActivity for that entry, and tapping its delete area asks the presenter to delete
 * it; on success the row at the same index is removed.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.model.bean.BodyDataBean;
import com.brametra.pocketassistedpat.ui.adapter.BodyDataAdapter;
import com.brametra.pocketassistedpat.ui.patientArchives.AddSelfExaminationActivity;
import com.brametra.pocketassistedpat.ui.view.SpaceItemDecoration;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class BodyDataActivity extends BaseActivity implements BodyDataContract.View {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rl;
    private BodyDataAdapter adapter;
    private View mHeader;
    private BodyDataContract.Presenter presenter;

    /**
     * Read from the launching bundle under PATIENT_ID. It stays null when none was given, and then
     * initData skips the first load.
     */
    private String patientId = null;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_body_data;
    }

    @Override
    public void initView() {
        // The presenter's constructor also calls setPresenter with itself, so the field holds the
        // same object either way. initListener and initData both use it.
        presenter = new BodyDataPresenter(this, this);
        setPageTitle("身体数据");
        if (mBundle != null) {
            patientId = mBundle.getString("PATIENT_ID");
        }

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.blue);

        rl = (RecyclerView) findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
        rl.addItemDecoration(new SpaceItemDecoration(12));

        mHeader = LayoutInflater.from(this).inflate(R.layout.body_data_header, null);
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -666 is a sentinel id that onClick below matches to recognise the header. The
                // header is not an adapter item, so it has no position of its own.
                BodyDataActivity.this.onClick(mHeader, -666);
            }
        });
        adapter = new BodyDataAdapter(null);
        adapter.setHeaderView(mHeader);
        adapter.bindToRecyclerView(rl);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        rl.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadPosts(patientId);
            }
        });

        // One bundle is created here and reused for every card click, so keys from an earlier
        // click survive into the next. That is why UNIT is removed before it is set again.
        final Bundle bundle = new Bundle();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                    case R.id.content_cv:
                        List<BodyDataBean.ExaminationsBean> data = adapter.getData();
                        bundle.putString("OPTIONNAME", data.get(position).getOptionName());
                        bundle.putString("SELFEXAMINATIONID", data.get(position).getSelfExaminationId());
                        bundle.putString("OPTION_ID", data.get(position).getOptionId());
                        // Only the first attr's unit is passed. When attrs is null or empty, no
                        // UNIT is put.
                        bundle.remove("UNIT");
                        if (data.get(position).getOption().getAttrs() != null
                                && !data.get(position).getOption().getAttrs().isEmpty()) {
                            bundle.putString("UNIT", data.get(position).getOption().getAttrs().get(0).getUnit());
                        }
                        UIHelper.jumpTo(mContext, BodyDataDetailsActivity.class, bundle);
                        break;

                    case R.id.ll_del:
                        // Only the self-examination id goes to the server. The position is carried
                        // through the request so that delSuccess removes the same row once the
                        // server confirms.
                        BodyDataBean.ExaminationsBean eb=(BodyDataBean.ExaminationsBean)adapter.getData().get(position);
                        presenter.delData(eb.getSelfExaminationId(),position);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void initData() {

        // Without a patient id no first load is made.
        if (patientId != null) {
            presenter.loadPosts(patientId);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case -666:
                // The adapter supplies the option ids already shown; they are passed on as
                // ADDED_OPTION_IDS together with the patient id.
                ArrayList<String> strings = adapter.listOptionId();
                Bundle bundle = new Bundle();

                bundle.putStringArrayList("ADDED_OPTION_IDS", strings);
                bundle.putString("PATIENT_ID", patientId);

                UIHelper.jumpTo(mContext, AddSelfExaminationActivity.class, bundle);

                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(BodyDataContract.Presenter presenter) {
        // A null presenter is ignored, and the one set before is kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(ArrayList<BodyDataBean.ExaminationsBean> data) {
        // The items are copied into a fresh list so the adapter does not hold the presenter's
        // list. Later removals from delSuccess change only this copy.
        ArrayList<BodyDataBean.ExaminationsBean> data1 = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            data1.add(data.get(i));
        }
        adapter.setNewData(data1);
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void stopLoading() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void showEmpty() {
        // The header stays visible alongside the adapter's empty view.
        adapter.setHeaderAndEmpty(true);
    }

    @Override
    public void delSuccess(int position) {
        // position is the data index given by the child-click callback when the delete area was
        // tapped.
        adapter.remove(position);
    }
}

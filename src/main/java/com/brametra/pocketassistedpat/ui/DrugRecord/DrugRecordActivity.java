/*
 * Shows a patient's drug records in a pull-to-refresh list and offers a way to add one. The
 * patient id is read from the launch bundle in initView. initData then sends the first
 * queryDrugRecord, and each swipe sends the same query again. Either way, the reply reaches
 * onSuccessCallBack, which fills the adapter or switches to the no-data panel, while the fail and
 * error callbacks only stop the refresh spinner. Tapping tvMore opens the report screen in
 * add-drug mode for the same patient.
 */
package com.brametra.pocketassistedpat.ui.DrugRecord;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.DrugRecordBean;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.DrugRecordAdapter;
import com.brametra.pocketassistedpat.ui.patientArchives.ReportCaseErrorActivity;
import com.brametra.pocketassistedpat.util.UIHelper;

public class DrugRecordActivity extends BaseActivity {

    /**
     * Stays null when no bundle was passed or it lacks PATIENT_ID; in that case initData sends no
     * first query.
     */
    private String patientId = null;
    private TextView tvMore;
    private View shuxian_up;
    private RecyclerView rl;
    private RelativeLayout rl_nodata;
    private SwipeRefreshLayout refresh;

    private CommonProtocol mProtocol;
    private DrugRecordAdapter adapter;

    private String TAG = "DrugRecordActivity";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_drug_record;
    }

    @Override
    public void initView() {
        setPageTitle("用药记录", "添加");

        if (null != mBundle)
            patientId = mBundle.getString("PATIENT_ID");

        tvMore = (TextView) findViewById(R.id.tv_more);
        shuxian_up = findViewById(R.id.shuxian_up);
        rl = (RecyclerView) findViewById(R.id.rl);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        refresh = (SwipeRefreshLayout) findViewById(R.id.sw_layout);
        refresh.setColorSchemeResources(R.color.blue);

        mProtocol = new CommonProtocol();
        adapter = new DrugRecordAdapter();
        rl.setLayoutManager(new LinearLayoutManager(this));
        rl.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        tvMore.setOnClickListener(this);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends the same query as initData but passes null instead of a loading text to
                // callBack.
                mProtocol.queryDrugRecord(callBack(null, false, false), token, patientId);
            }
        });
    }

    @Override
    public void initData() {
        if (null != patientId)
            mProtocol.queryDrugRecord(callBack("加载中", false, false), token, patientId);
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_more:
                Bundle bundle = new Bundle();
                bundle.putString("PATIENT_ID", patientId);
                // ReportCaseErrorActivity is also opened from the details screen with a
                // report-error type, so this type value is what separates an add-drug launch from
                // a report launch.
                bundle.putString("type", "TYPE_REPORT_ADD_DRUG");
                UIHelper.jumpTo(mContext, ReportCaseErrorActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 0) {
            // Every successful type 0 reply ends a running swipe refresh, whether or not it has
            // rows.
            refresh.setRefreshing(false);
            DrugRecordBean dr = (DrugRecordBean) data;
            // Emptiness is judged by the users list, not the drugs list. When it is empty, the
            // list and the divider view above it are hidden and the no-data panel is shown.
            if (dr.getUsers().size() == 0) {
                rl.setVisibility(View.GONE);
                shuxian_up.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
            } else {
                // Each branch sets all three views, so a later non-empty reply undoes an earlier
                // no-data state.
                rl.setVisibility(View.VISIBLE);
                shuxian_up.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
                // Drugs and users are handed to the adapter together with the context in a single
                // call.
                adapter.setData(mContext, dr.getDrugs(), dr.getUsers());

            }
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        // Without this a failed refresh would leave the spinner turning.
        refresh.setRefreshing(false);

    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        refresh.setRefreshing(false);
    }
}

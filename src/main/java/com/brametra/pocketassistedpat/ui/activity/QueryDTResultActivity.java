/*
 * Shows doctor search results passed in by the caller and opens a doctor's detail page when a row
 * is tapped. initView builds data from the DoctorList parcelables, in the order given. It can
 * append up to two more rows from separate bundle keys: a type-0 doctor row when DoctorUid is
 * present, and a type-1 row from the DTuser and DTdoctorTag values when DTdoctorTagTagUid is
 * present. initData hands data to the adapter and binds it to the RecyclerView. A tap passes the
 * row's uid, plus doctorTagId for any row not of type 0, to DoctorInfoActivity through
 * jumpToAndFinish.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.ui.adapter.QueryDTResultActivityAdapter;
import com.brametra.pocketassistedpat.ui.adapter.QueryDTResultBean;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;

public class QueryDTResultActivity extends BaseActivity {

    private RecyclerView rl;
    private ArrayList<QueryDTResultBean> data;
    private QueryDTResultActivityAdapter adapter;
    /**
     * These fields hold bundle values that are read only inside initView to build the extra rows.
     */
    private String DoctorUid;
    private String DoctorName;
    private String DoctorHead;
    private String DTuserUid;
    private String DTuserName;
    private String DTuserPatientId;
    private String DTuserHeadImage;
    private String DTdoctorTagId;
    private String DTdoctorTagHeadImage;
    private String DTdoctorTagTagName;
    private String DTdoctorTagTagUid;
    int DoctorSex;
    private int DTuserSex;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_query_dtresult;
    }

    @Override
    public void initView() {
        // Without a bundle data stays null, and initData then leaves the adapter empty.
        if (mBundle != null) {
            DoctorUid = mBundle.getString("DoctorUid");
            DoctorName = mBundle.getString("DoctorName");
            DoctorHead = mBundle.getString("DoctorHead");
            // getInt gives 0 when the key is missing, so the sex values default to 0.
            DoctorSex = mBundle.getInt("DoctorSex");
            DTuserUid = mBundle.getString("DTuserUid");
            DTuserName = mBundle.getString("DTuserName");
            DTuserSex = mBundle.getInt("DTuserSex");
            DTuserHeadImage = mBundle.getString("DTuserHeadImage");
            DTuserPatientId = mBundle.getString("DTuserPatientId");
            DTdoctorTagId = mBundle.getString("DTdoctorTagId");
            DTdoctorTagHeadImage = mBundle.getString("DTdoctorTagHeadImage");
            DTdoctorTagTagName = mBundle.getString("DTdoctorTagTagName");
            DTdoctorTagTagUid = mBundle.getString("DTdoctorTagTagUid");
            ArrayList<QueryDTResultBean> doctroList = mBundle.getParcelableArrayList("DoctorList");
            data = new ArrayList<>();

            // List rows come first and any extra rows are appended after them; e.g. 2 list rows
            // plus DoctorUid give 3 rows, with the doctor last.
            if (doctroList != null && doctroList.size() > 0) {
                data.addAll(doctroList);
            }
            if (DoctorUid != null) {
                QueryDTResultBean queryDTResultBean = new QueryDTResultBean();
                queryDTResultBean.setType(0);
                queryDTResultBean.setUid(DoctorUid);
                queryDTResultBean.setHeadImage(DoctorHead);
                queryDTResultBean.setName(DoctorName);
                queryDTResultBean.setSex(DoctorSex);
                data.add(queryDTResultBean);
            }
            // The row is added only when the tag uid is present. Its uid and name still come from
            // the DTuser values.
            if (DTdoctorTagTagUid != null) {
                QueryDTResultBean queryDTResultBean =new QueryDTResultBean();
                // Type 1 carries the tag fields; the click handler sends its tag id as
                // doctorTagId.
                queryDTResultBean.setType(1);
                queryDTResultBean.setName(DTuserName);
                queryDTResultBean.setHeadImage(DTuserHeadImage);
                queryDTResultBean.setUid(DTuserUid);
                queryDTResultBean.setSex(DTuserSex);
                queryDTResultBean.setdTdoctorTagHeadImage(DTdoctorTagHeadImage);
                queryDTResultBean.setdTdoctorTagId(DTdoctorTagId);
                queryDTResultBean.setdTdoctorTagTagName(DTdoctorTagTagName);
                queryDTResultBean.setdTdoctorTagTagUid(DTdoctorTagTagUid);
                data.add(queryDTResultBean);
            }

        }

        // Looked up here because initData configures rl right after.
        rl = (RecyclerView) findView(R.id.rl);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        rl.setLayoutManager(new LinearLayoutManager(this));
        rl.setHasFixedSize(true);
         // Starts with null data and receives the list only when it has at least one row.
         adapter = new QueryDTResultActivityAdapter(null);
        if (data != null && data.size() > 0) {
            adapter.setNewData(data);
        }
        // Binds the adapter to rl before the item listener is attached.
        adapter.bindToRecyclerView(rl);
        rl.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This adapter parameter shadows the field; position indexes the data list.
                QueryDTResultBean o = (QueryDTResultBean) adapter.getData().get(position);
                int type = o.getType();
                // Any type other than 0 takes the else branch, including rows that arrived through
                // DoctorList.
                if (type == 0)
                {
                    // This local shadows the activity's own mBundle.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("uid", o.getUid());
                    UIHelper.jumpToAndFinish(QueryDTResultActivity.this, DoctorInfoActivity.class, mBundle);
                }
                else
                {
                    // Both branches open DoctorInfoActivity; they differ only in the added
                    // doctorTagId extra.
                    Bundle b = new Bundle();
                    b.putString("uid", o.getUid());
                    b.putString("doctorTagId", o.getdTdoctorTagId());
                    UIHelper.jumpToAndFinish(QueryDTResultActivity.this, DoctorInfoActivity.class, b);
                }
            }
        });
    }

    @Override
    public void onClick(View v, int id) {

    }
}

/*
 * Offers archive types that can be added for one patient and submits the checked ones. initData
 * takes the archives already on record and the patient id from the launch bundle. It builds the
 * full list, flags entries whose name matches an existing archive as added, and hands the list to
 * the adapter. Typing in the search box swaps in a filtered list, and clearing the box restores
 * the full one. The add button sends one addOtherArchive request per checked item; successes of
 * request type 66 are counted, and once the count equals the number sent the screen moves to
 * ArchiveRecordActivity.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.Perinatal;
import com.brametra.pocketassistedpat.model.bean.PerinatalBean;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.AddArchiveRecordAdapter;
import com.brametra.pocketassistedpat.ui.view.EditTextWithDel;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.SoftHideKeyBoardUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AddArchiveRecordActivity extends BaseActivity {

    private EditTextWithDel etSearch;
    private RecyclerView list;
    private Button btnAdd;

    private final String ARCHIVERECORD = "test.weihuan";
    /**
     * Searchable archive names; the search box matches against these by substring.
     */
    private String[] patientType = {"围产档案"};
    /**
     * Full unfiltered list, kept so it can be restored when the search text is cleared.
     */
    private List<Perinatal> data;
    /**
     * Archives the patient already has, read from the "objList" bundle entry; their names mark
     * list entries as added.
     */
    private List<Perinatal> objList;
    private AddArchiveRecordAdapter mAdapter;
    private CommonProtocol mProtocol;
    private ArrayList<String> addedList;
    /**
     * Checked-item count captured at click time; the success callback compares against it.
     */
    private int mCheck;
    private String patientId;
    /**
     * Successful add responses counted since the last click.
     */
    private int nSuccess = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_archive_record;
    }

    @Override
    public void initView() {
        setPageTitle("添加档案");
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        list = (RecyclerView) findView(R.id.list);
        btnAdd = (Button) findView(R.id.btn_add);

        SoftHideKeyBoardUtil.assistActivity(this);
    }

    @Override
    public void initListener() {
        btnAdd.setOnClickListener(this);
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String text) {
                // A new list is built on each text change, so filtering never alters the full list
                // held in the data field. Example: typing part of the only patientType entry
                // yields one entry, and text that is not part of it yields an empty list.
                List<Perinatal> data = new ArrayList<>();
                if (!TextUtils.isEmpty(text)) {
                    for (int i = 0; i < patientType.length; i++) {
                        boolean b = patientType[i].contains(text);
                        if (b) {
                            data.add(new Perinatal(
                                    0,
                                    patientId,
                                    0,
                                    0,
                                    "",
                                    1,
                                    0,
                                    patientType[i],
                                    false,
                                    false));
                        }
                    }
                    // Repeats the added-marking from initData, because the filtered entries are
                    // new objects without the flag.
                    if (objList != null && objList.size() > 0) {
                        for (Perinatal ss : objList) {
                            if (data != null && data.size() > 0) {
                                for (Perinatal addArchiveRecordBean : data) {
                                    if (ss.getName().equals(addArchiveRecordBean.getName())) {
                                        addArchiveRecordBean.setAdded(true);
                                    }
                                }
                            }
                        }
                    }
                    mAdapter.setNewData(data);
                } else {
                    // Empty text restores the full list and resets the button label to a zero
                    // count in the hint colour.
                    mAdapter.setNewData(AddArchiveRecordActivity.this.data);
                    btnAdd.setText("添加（0）");
                    btnAdd.setTextColor(getResources().getColor(R.color.text_hint));
                }
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if(mBundle !=null){
            PerinatalBean pp = mBundle.getParcelable("objList");
            if(pp !=null){
             objList = pp.getObj();
            }
            patientId = mBundle.getString("PATIENT_ID");
        }
        addedList = new ArrayList<>();
        mAdapter = new AddArchiveRecordAdapter(null);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(mAdapter);
        // With no item animator, setNewData and check changes redraw without animation.
        list.setAnimation(null);
        list.setItemAnimator(null);
        mAdapter.setOnCheckChangeListener(new AddArchiveRecordAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean check, int position) {
                // The label shows the live checked count, e.g. two checked gives "添加（2）" in the
                // title bar colour, while zero falls back to the hint colour.
                btnAdd.setText("添加（" + mAdapter.getCheckCount() + "）");
                if(mAdapter.getCheckCount() == 0) {
                    btnAdd.setTextColor(getResources().getColor(R.color.text_hint));
                }else {
                    btnAdd.setTextColor(getResources().getColor(R.color.title_bar_bg));
                }
            }
        });
        data = new ArrayList<>();
        data.add(new Perinatal(0,
                patientId,
                0,
                0,
                "",
                1,
                0,
                "围产档案",
                false,
                false));
        // Every existing archive name is compared with every offered entry; objList stays null if
        // the bundle had no "objList" parcelable, and this step is then skipped.
        if (objList != null && objList.size() > 0) {
            for (Perinatal s : objList) {
                for (Perinatal perinatal : data) {
                    if (s.getName().equals(perinatal.getName())) {
                        perinatal.setAdded(true);
                    }
                }
            }
        }
        mAdapter.setNewData(data);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_add:
                mCheck = mAdapter.getCheckCount();
                // Reset so that a second press counts its own responses from zero.
                nSuccess = 0;
                String token = SharedPreUtil.getToken(this,
                        "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
                if (mCheck > 0) {
                    // The i-th entry of listCheckIdString is taken as the archive type for the
                    // i-th request, so that list must hold at least mCheck entries.
                    for (int i = 0; i < mCheck; i++) {//添加档案
                        List<Integer> typeNum = mAdapter.listCheckIdString();
                        int type = typeNum.get(i);
                        mProtocol.addOtherArchive(callBack(true, true),
                                token,
                                patientId,
                                type);
                    }
                }else{
                    showToast("请选择至少一个添加项目");
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 66) {
            //请求成功
            nSuccess++;

            // Navigation happens only when every request sent has succeeded; if any request fails,
            // the count stays short and the screen stays open.
            if (nSuccess == mCheck) {
                Bundle bundle = new Bundle();
                // The patient id is passed on under the key "personId".
                bundle.putString("personId", patientId);
                UIHelper.jumpToAndFinish(this, ArchiveRecordActivity.class, bundle);
            }

        }
    }
}

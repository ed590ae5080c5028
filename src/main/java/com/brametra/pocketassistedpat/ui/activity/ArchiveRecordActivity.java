/*
 * Shows a patient's archive records in a three-column grid. The records are requested in initData
 * using the personId from the launch bundle, and they are filled in by onSuccessCallBack when
 * request type 65 returns. The last grid cell is treated as the add tile: tapping it opens
 * AddArchiveRecordActivity with the current records. Tapping any other cell opens a web page for
 * the patient, and long-pressing one asks whether to delete it. A long press stores its position
 * in index, and the type 67 delete response later removes that position from objList.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.Perinatal;
import com.brametra.pocketassistedpat.model.bean.PerinatalBean;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.ArchiveRecordAdapter;
import com.brametra.pocketassistedpat.ui.view.DeleteCommonDialog;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.List;

public class ArchiveRecordActivity extends BaseActivity {

    private RecyclerView list;
    private ArchiveRecordAdapter adapter;
    private String personUid;
    private String personId;
    private String token;
    private CommonProtocol commonProtocol;

    /**
     * Records from the last list response. Both click handlers read it and the delete response
     * shrinks it, so it stays null until request type 65 succeeds.
     */
    private List<Perinatal> objList;
    /**
     * Response that held objList, reused as the parcelable carrier when opening
     * AddArchiveRecordActivity.
     */
    private PerinatalBean bean;
    /**
     * Position of the most recent long press; the delete response uses it to pick which entry to
     * remove.
     */
    private int index=0;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_archive_record;
    }

    @Override
    public void initView() {
        setPageTitle("档案记录");
        list = findView(R.id.list);
        list.setLayoutManager(new GridLayoutManager(mContext,3));
        // Starts empty; rows arrive through setNewData once the list response succeeds.
        adapter = new ArchiveRecordAdapter(null);
        list.setAdapter(adapter);
    }

    @Override
    public void initListener() {

        if (adapter != null){

            //设置长按监听事件
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {

                    final Perinatal p = (Perinatal) adapter.getItem(position);

                    // Stored before the dialog opens so onSuccessCallBack can remove the same
                    // position after the server confirms the delete; any later long press
                    // overwrites it.
                    index=position;
                    //不能是"+"
                    if(position+1 == adapter.getItemCount()){

                    }else {
                        // -> 是否删除该档案
                        DeleteCommonDialog.Builder builder = new DeleteCommonDialog.Builder(ArchiveRecordActivity.this);
                        builder.setMessage("是否删除该档案？");
                        builder.setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Dismisses first; the record id sent next comes from p,
                                        // captured when the long press happened.
                                        dialog.dismiss();

                                        //执行删除操作
                                        commonProtocol.deleteOtherArchive(callBack(false, false), token, p.getRecordId());
                                    }
                                });

                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });

                        DeleteCommonDialog commonDialog = builder.create();
                        commonDialog.setCanceledOnTouchOutside(true);
                        commonDialog.show();

                    }

                    return true;//点击后不触发点击事件
                }
            });

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    //判断最后一个是否是“＋”
                    if (position+1 == adapter.getItemCount()){//上传新档案==============
                        Bundle bundle = new Bundle();
                        bundle.putString("PATIENT_ID", personId);

                        // With no records loaded, the add page gets only PATIENT_ID; otherwise it
                        // also gets the records so it can see which kinds already exist.
                        if (objList != null && objList.size()>0){

                            //已经拥有的围产档案标记为已添加
                            for (int i = 0; i < objList.size(); i++) {

                                Perinatal perinatal = objList.get(i);
                                int type = perinatal.getArchiveType();
                                // Archive type 1 is relabelled and flagged as added, the same
                                // marking applied when the list first arrives.
                                if(type == 1){
                                    perinatal.setName("围产档案");
                                    perinatal.setAdded(true);
                                }
                            }

                            // bean is non-null here because objList was taken from it in the type
                            // 65 callback.
                            bean.setObj(objList);
                            bundle.putParcelable("objList", bean);
                            UIHelper.jumpTo(ArchiveRecordActivity.this, AddArchiveRecordActivity.class,bundle);

                        }else {
                            UIHelper.jumpTo(ArchiveRecordActivity.this, AddArchiveRecordActivity.class,bundle);
                        }


                    }else {//查看档案=====================

                        String patienid = "";
                        if (objList != null && objList.size()>0){

                            // Each pass overwrites patienid, so after the loop it holds the
                            // patient id of the last record, whichever cell was tapped; with no
                            // records it stays empty.
                            for (int i = 0; i < objList.size(); i++) {

                                Perinatal perinatal = objList.get(i);
                                perinatal.getCreateUid();
                                patienid = perinatal.getPatientId();
                            }
                        }

                        Bundle bundle = new Bundle();
                        // Reads the token fresh from shared preferences instead of using the field
                        // set in initData.
                        String token = SharedPreUtil.getToken(mContext, "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
                        // The page address carries the token, the patient id as both uid and
                        // patientId, and a fixed patient role.
                        String longWebUrl = "https://archive.example/pa/web/wcda/index.html?accessToken="+token+"&uid="+patienid+"&patientId="+patienid+"&role=patient&version=v2";
                        bundle.putString("WEB_URL", longWebUrl);
                        UIHelper.jumpTo(ArchiveRecordActivity.this, WebViewActivity.class, bundle);
                    }

                }
            });

        }//adapter is not null
    }

    @Override
    public void initData() {

        // The token and the protocol set here are also used later by the long-press delete, not
        // only by the query below.
        token = SharedPreUtil.getToken(this, "com.brametra.pocketassistedpat.login.SP_TOKEN", null);

        commonProtocol = new CommonProtocol();

        // Without a bundle nothing is queried and the grid stays empty.
        if (mBundle != null){
            personUid = mBundle.getString("personUid");
            personId = mBundle.getString("personId");

            //查询用户的档案记录
            commonProtocol.selectOAByPatientId(callBack(false, false), token, personId);
        }

    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void onSuccessCallBack(int reqType,BaseResponse data) {
        super.onSuccessCallBack(reqType, data);

        if(reqType == 65){//档案列表

            bean = (PerinatalBean) data;
            objList = bean.getObj();
            // A null or empty list leaves the adapter's current data untouched.
            if(objList != null && objList.size()>0){

                for (int i=0; i<objList.size(); i++){
                    Perinatal perinatal = objList.get(i);
                    int type = perinatal.getArchiveType();
                    if(type==1){
                        perinatal.setName("围产档案");
                        perinatal.setAdded(true);
                    }
                }

                adapter.setNewData(objList);

            }

        }else if(reqType==67){//删除档案

            showToast("删除成功");

            // Removes the entry at the last long-pressed position, then redraws the whole grid.
            objList.remove(index);

            adapter.notifyDataSetChanged();
        }

    }
}

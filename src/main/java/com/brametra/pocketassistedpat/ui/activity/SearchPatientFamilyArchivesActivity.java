/*
 * Filters, by real name, a record list fetched once through CommonProtocol, showing results in a
 * three-column grid. initView sends the request, onSuccessCallBack stores the list for responses
 * with reqType 80, and doSearch filters that stored list locally, so typing sends no request.
 * Typing goes through mHandler as a 300 ms debounce, the keyboard's search key skips the delay,
 * and clearing the box cancels pending searches and empties the grid. Tapping an item opens
 * PatientPersonalInfoActivity with the adapter's data and the tapped position.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.SearchPatientFamilyArchivesAdapter;
import com.brametra.pocketassistedpat.ui.view.EditTextWithDel;
import com.brametra.pocketassistedpat.util.InputWindowUtils;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索患者档案活动
 */
public class SearchPatientFamilyArchivesActivity extends BaseActivity {
    private RecyclerView list;
    private SearchPatientFamilyArchivesAdapter adapter;
    private EditTextWithDel etSearch;
    private Handler mHandler;
//for message
    private static final int INPUT_CHANGED = 0X666;

//for 请求
    private CommonProtocol protocol;
    private static final int REQUEST_SEARCH_CODE = 0X888;//执行搜索
    private static final int CODE_REQUEST_CHANGE_GROUP = 0X4D5;

    /**
     * Null until the stored response arrives; doSearch does nothing while it is null, so early
     * typing leaves the grid unchanged.
     */
    private List<AllPatientRecondMessage.ObjBean> objBeanList;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_search_patient_family_archives;
    }

    @Override
    public void initView() {

        //初始化protocol，请求档案信息
        protocol = new CommonProtocol();
        // Sent as soon as the view is set up so the list can be in place before typing; the
        // response arrives in onSuccessCallBack.
        protocol.searchPatientArchives(callBack(false, false), token, uid);
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        list = (RecyclerView) findView(R.id.list);
        list.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new SearchPatientFamilyArchivesAdapter(null);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //去群友信息界面
                //自定义序列化结果一定要实现Parcelable
                ArrayList<AllPatientRecondMessage> data
                        = (ArrayList<AllPatientRecondMessage>) adapter.getData();
                Bundle mBundle = new Bundle();
                mBundle.putString("TYPE", "RECORD_PATIENTS");

                // The target receives the whole current result list plus the index of the tapped
                // entry, not a single item.
                mBundle.putInt("POSITION", position);
                mBundle.putParcelableArrayList("PATIENT_PERSON", data);
                UIHelper.jumpTo(mContext, PatientPersonalInfoActivity.class, mBundle);
            }
        });

    }

    @Override
    public void initListener() {
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String s) {
                // Each non-empty change posts an immediate INPUT_CHANGED, which the handler turns
                // into a delayed search.
                if (!TextUtils.isEmpty(s)) {
                    Message msg = new Message();
                    msg.obj = s;
                    msg.what = INPUT_CHANGED;
                    mHandler.sendMessage(msg);
                } else {
                    // Removing both codes drops any debounce or search still queued, so a cleared
                    // box is not refilled by a late search.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    adapter.setNewData(null);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //软键盘的搜索  直接请求
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    // The current text is searched at once; an empty box gives "", which every
                    // name contains, so all stored records are shown.
                    newMsg.obj = etSearch.getText().toString();
                    mHandler.sendMessage(newMsg);
                    InputWindowUtils.hideInputWindow(SearchPatientFamilyArchivesActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        //输入变化后延时300ms再搜索，连续输入时只搜索最后一次
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //输入框输入完成，准备请求
                if (msg.what == INPUT_CHANGED) {
                    //删除所有的消息
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    //消息延时传递
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = msg.obj;
                    mHandler.sendMessageDelayed(newMsg, 300);
                }
                //发出请求
                else if (msg.what == REQUEST_SEARCH_CODE) {
                    // Clearing both codes here keeps a queued debounce from repeating a search
                    // that the search key already ran.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    doSearch(msg.obj.toString());
                }
            }
        };
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only responses with reqType 80 are kept here; every response is first passed to the base
        // class.
        if (reqType == 80) {
            AllPatientRecondMessage message = (AllPatientRecondMessage) data;
            objBeanList = message.getObj();
        }
    }

    @Override
    public void onClick(View v, int id) {

    }
//按姓名在已请求的档案中筛选
    private void doSearch(String keyWord) {

        List<AllPatientRecondMessage.ObjBean> beanList = new ArrayList<>();

        if (objBeanList != null) {
            for (AllPatientRecondMessage.ObjBean objBean : objBeanList) {
                // Case-sensitive substring match on the real name: a name containing the keyword
                // anywhere matches.
                if (objBean.getRealName().contains(keyWord)) {
                    beanList.add(objBean);
                }
            }
            // With no match the grid is cleared, so no earlier results stay on screen.
            if (beanList != null && beanList.size() > 0) {
               adapter.setNewData(beanList);
            } else {
               adapter.setNewData(null);
            }
        }
    }

}

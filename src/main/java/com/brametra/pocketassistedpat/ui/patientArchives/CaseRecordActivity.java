/*
 * Shows a patient's case records in pages of ten with load-more, and lets each record be reported
 * as wrong or deleted. getCaseRecord drives paging through the shared page and refresh fields. A
 * refresh resets to page 1 and replaces the list, a load-more advances the page and appends, and a
 * failed load-more steps the page back. Tapping a row's child view opens an action sheet. Its
 * delete choice is confirmed in a dialog only after the sheet closes, and the row's position is
 * held in deletePosition until the response. A PushAdapter event whose push flag is set reloads
 * from page 1.
 */
package com.brametra.pocketassistedpat.ui.patientArchives;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.CaseQuery;
import com.brametra.pocketassistedpat.model.bean.PushAdapter;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.CaseRecordAdapter;
import com.brametra.pocketassistedpat.ui.view.DeleteCommonDialog;
import com.brametra.pocketassistedpat.util.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 看病记录
 */
public class CaseRecordActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

	private TextView tvMore;
	private RecyclerView list;
	private CaseRecordAdapter mAdapter;

	private CommonProtocol mProtocol;
	private String patientId;
	/**
	 * True while the latest case query is a refresh; getCaseRecord sets it, and the success and
	 * failure handlers read it.
	 */
	boolean refresh;
	/**
	 * Set when the action sheet's delete entry is picked, and checked once the sheet is dismissed.
	 */
	boolean delete;
	/**
	 * Page number of the latest case query, starting at 1.
	 */
	int page = 1;
	/**
	 * Adapter position of the row whose menu was opened; that row is removed when request type 52
	 * succeeds.
	 */
	private int deletePosition;

	@Override
	public int getLayoutRes() {
		return R.layout.activity_case_record;
	}

	@Override
	public void initView() {
		setPageTitle("看病记录", "添加");
		// Registered here and unregistered in onDestroy, so push events reach onEventAsyncThread
		// only while the screen exists.
		EventBus.getDefault().register(this);
		tvMore = (TextView) findView(R.id.tv_more);
		list = (RecyclerView) findView(R.id.list);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initListener() {
		tvMore.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mProtocol = new CommonProtocol();
		// The first page is requested only when launch extras exist; otherwise the list stays
		// empty and shows the empty view.
		if(mBundle != null){
			patientId = mBundle.getString("PATIENT_ID");
			getCaseRecord(true);
		}

		mAdapter = new CaseRecordAdapter(null, this);
		mAdapter.setEnableLoadMore(true);
		mAdapter.setOnLoadMoreListener(this, list);
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				deletePosition = position;
				showMoreMenu((mAdapter.getData().get(position)).getCaseId());
			}
		});
		list.setLayoutManager(new LinearLayoutManager(mContext));
		list.setAdapter(mAdapter);
		mAdapter.setEmptyView(R.layout.empty_case_record);
	}

	private void showMoreMenu(final String caseId){
		// Reset on each opening so that a delete choice from an earlier sheet does not carry over.
		delete = false;
		AlertView alertView = new AlertView(null,null,"取消",null,new String[]{"报错", "删除"}
		,CaseRecordActivity.this, AlertView.Style.ActionSheet,new OnItemClickListener(){
			public void onItemClick(Object o,int position){
				switch (position){
					case 0:
						Bundle bundle = new Bundle();
						bundle.putString("PATIENT_ID",patientId);
						// The case id travels under the CONTACT_ID key, which
						// ReportCaseErrorActivity reads as its content id.
						bundle.putString("CONTACT_ID",caseId);
						bundle.putString("type", "TYPE_REPORT_CASE_ERROR");
						UIHelper.jumpTo(mContext, ReportCaseErrorActivity.class, bundle);
						break;
					case 1:
						delete = true;
						break;
				}
			}
		});
		// The confirmation dialog opens from the dismiss listener rather than from the item click,
		// so it appears only after the sheet has closed, and only when delete was chosen.
		alertView.setOnDismissListener(new OnDismissListener() {
			@Override public void onDismiss(Object o) {
				if(delete){
					showDeleteComfit(caseId);
				}
			}
		});
		alertView.show();
	}

	private void showDeleteComfit(final String caseId) {
		DeleteCommonDialog.Builder builder = new DeleteCommonDialog.Builder(this);
		builder.setMessage("删除此记录后不可恢复，确定要删除吗？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog closes before the request is sent; the row is removed in
				// onSuccessCallBack once request type 52 succeeds.
				mProtocol.caseCancel(callBack(true, true), token, caseId);
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		DeleteCommonDialog commonDialog = builder.create();
		commonDialog.setCanceledOnTouchOutside(true);
		commonDialog.show();
	}

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.tv_more:
			Bundle b = new Bundle();
			b.putString("PATIENT_ID", patientId);
			UIHelper.jumpTo(mContext, AddCaseRecordNewActivity.class, b);
			break;
		}
	}

	@Override
	public void onSuccessCallBack(int reqType, BaseResponse data) {
		super.onSuccessCallBack(reqType, data);
		if(reqType == 51){
			CaseQuery cq = (CaseQuery) data;
			if(cq != null && cq.getCases() != null){
				if(refresh){
					mAdapter.setNewData(cq.getCases());
				} else {
					mAdapter.addData(cq.getCases());
				}
				// More pages remain while the server total exceeds the rows held. Example: with a
				// total of 23, loading continues after 10 and 20 rows, and the third page brings
				// the count to 23, which ends load-more.
				if (cq.getSum() > mAdapter.getData().size()) {
					mAdapter.loadMoreComplete();
				} else {
					mAdapter.loadMoreEnd();
				}
			}
		} else if(reqType == 52){
			// Removes the row at the saved position and notifies only that row, so the rest of the
			// list is not rebuilt.
			mAdapter.getData().remove(deletePosition);
			mAdapter.notifyItemRemoved(deletePosition);
		}
	}

	@Override
	public void onFailCallBack(int reqType, Message msg) {
		super.onFailCallBack(reqType, msg);
		if(reqType == 51){
			if(!refresh){
				// Stepping the page back makes the next load-more ask for the same page again; a
				// refresh needs no step back because it always starts from page 1.
				page = page-1;
			}
			mAdapter.loadMoreFail();
		}
	}

	@Override
	public void onErrorCallBack(int reqType, Throwable error) {
		super.onErrorCallBack(reqType, error);
		if(reqType == 51){
			if(!refresh){
				page = page-1;
			}
			mAdapter.loadMoreFail();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventAsyncThread(PushAdapter event) {
		if (event.isPush()) {
			getCaseRecord(true);
		}
	}

	@Override public void onLoadMoreRequested() {
		getCaseRecord(false);
	}

	/**
	 * Stores the mode for the response handlers. A refresh uses the two-argument callBack and a
	 * load-more the three-argument one; both query with a page size of 10.
	 */
	private void getCaseRecord(boolean refresh){
		this.refresh = refresh;
		BaseProtocol.OnHttpCallback onHttpCallback;
		if(refresh){
			page = 1;
			onHttpCallback = callBack(true, true);
		}else{
			page = page+1;
			onHttpCallback = callBack(null, true, true);
		}

		mProtocol.caseQuery(onHttpCallback, token, patientId,page,10);
	}

}

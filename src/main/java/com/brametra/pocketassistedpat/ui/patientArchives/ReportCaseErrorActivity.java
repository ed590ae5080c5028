/*
 * Collects a text description and up to nine images, then submits them either as an error report
 * on a case record or as a new drug record, depending on the type extra. initData reads the
 * patient id, content id and type, then sets the title, hint and image adapter for that mode. The
 * grid's last tile opens an image picker, and its results come back through onActivityResult. The
 * complete button stays disabled while the text is empty. clickComplete sends the request for the
 * mode, and the response handlers show a toast and then finish or, after a type 55 success, open
 * DrugRecordActivity.
 */
package com.brametra.pocketassistedpat.ui.patientArchives;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.DrugRecord.DrugRecordActivity;
import com.brametra.pocketassistedpat.ui.adapter.ReportCaseErrorImgsAdapter;
import com.brametra.pocketassistedpat.ui.view.MyEditText;
import com.brametra.pocketassistedpat.util.ImagePicketUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

/**
 * 报错
 */
public class ReportCaseErrorActivity extends BaseActivity {

	private MyEditText etContent;
	private RecyclerView rvImgs;
	private TextView btnComplete;

	private ReportCaseErrorImgsAdapter mAdapter;
	private CommonProtocol mProtocol;
	private String patientId;
	/**
	 * Request code used both to start the picker and to recognise its result in onActivityResult.
	 */
	private static int CHOSE_IMG_ICON = 14765;
	private String contentId;
	private String type;//页面类型（报错或者添加）

	@Override
	public int getLayoutRes() {
		return R.layout.activity_report_case_error;
	}

	@Override
	public void initView() {
		setPageTitle("报错");

		etContent = (MyEditText) findView(R.id.et_content);
		rvImgs = (RecyclerView) findView(R.id.rv_imgs);
		btnComplete = (TextView) findView(R.id.btn_complete);

	}

	@Override
	public void initListener() {
		btnComplete.setOnClickListener(this);
		// Sets the starting state before any typing, because the watcher below fires only on later
		// changes.
		btnComplete.setEnabled(!TextUtils.isEmpty(etContent.getText()));
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				btnComplete.setEnabled(!TextUtils.isEmpty(s));
			}
		});
	}

	@Override
	public void initData() {

		if (mBundle != null) {
			patientId = mBundle.getString("PATIENT_ID");
			contentId = mBundle.getString("CONTACT_ID");
			type = mBundle.getString("type");
		}
		mProtocol = new CommonProtocol();

		if ("TYPE_REPORT_CASE_ERROR".equals(type)) {
			setPageTitle("报错");
			etContent.setHint("请描述错误的地方");
			mAdapter = new ReportCaseErrorImgsAdapter(null);
		} else if ("TYPE_REPORT_ADD_DRUG".equals(type)) {
			setPageTitle("添加记录");
			etContent.setHint("说一说自己的症状及配了什么药吧......");
			mAdapter = new ReportCaseErrorImgsAdapter("添加药品、处方等图片");
		}
		// A type other than the two known ones still gets an adapter so the grid works;
		// clickComplete then refuses to submit.
		if(mAdapter == null){
			mAdapter = new ReportCaseErrorImgsAdapter(null);
		}
		rvImgs.setLayoutManager(new GridLayoutManager(mContext, 3));
		rvImgs.setAdapter(mAdapter);
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				int itemCount = mAdapter.getItemCount();
				// The last item acts as the add tile, and any other position is an image that is
				// removed on tap. The pick limit is 10 minus the item count, which caps the grid
				// at nine images. Example: an itemCount of 4 allows up to 6 more picks, and an
				// itemCount of 1 gives 9 in either branch.
				if (position + 1 == mAdapter.getItemCount()) {
					if (itemCount == 1) {
						ImagePicketUtil.starPicket(ReportCaseErrorActivity.this, 9, CHOSE_IMG_ICON);
					} else {
						ImagePicketUtil.starPicket(ReportCaseErrorActivity.this, 10 - itemCount, CHOSE_IMG_ICON);
					}
				} else {
					mAdapter.setSign(true);
					mAdapter.getData().remove(position);
					mAdapter.notifyItemRemoved(position);
				}
			}
		});
	}

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.btn_complete:
			clickComplete();
			break;
		}
	}

	@Override
	public void onErrorCallBack(int reqType, Throwable error) {
		super.onErrorCallBack(reqType, error);
	}

	@Override
	public void onFailCallBack(int reqType, Message msg) {
		super.onFailCallBack(reqType, msg);
		// Both submit requests also end the screen on failure, after the toast.
		if (reqType == 54) {
			showToast("提交失败");
			finish();
		} else if (reqType == 55) {
			showToast("提交失败");
			finish();
		}
	}

	@Override
	public void onSuccessCallBack(int reqType, BaseResponse data) {
		super.onSuccessCallBack(reqType, data);
		if (reqType == 54) {
			showToast("提交成功");
			finish();
		} else if (reqType == 55) {
			showToast("提交成功");

			Bundle bundle = new Bundle();
			bundle.putString("PATIENT_ID", patientId);
			UIHelper.jumpToAndFinish(this, DrugRecordActivity.class,bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Paths from the picker are appended to the images already in the grid; a result with no
		// Intent is ignored.
		if (requestCode == CHOSE_IMG_ICON && data != null) {
			mAdapter.addData(ImagePicketUtil.getPaths(data));
		}
	}

	private void clickComplete() {
		// The case error report carries the content id received under CONTACT_ID, while the drug
		// record sends only the patient id, text and image paths. With an unknown type, no request
		// is sent.
		if ("TYPE_REPORT_CASE_ERROR".equals(type)) {
			mProtocol.reportCaseError(callBack(true, true), token, patientId, contentId, etContent.getText().toString(),
					mAdapter.getData());
		} else if ("TYPE_REPORT_ADD_DRUG".equals(type)) {
			mProtocol.drugAdd(callBack(true, true), token, patientId, etContent.getText().toString(), mAdapter.getData());
		} else {
			showToast("获取参数失败，请稍后重试");
			finish();
		}
	}

}

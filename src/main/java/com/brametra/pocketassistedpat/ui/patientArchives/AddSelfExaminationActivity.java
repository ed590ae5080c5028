/*
 * Lets a patient pick extra self-check items from a fixed list of four, which a search box can
 * narrow, and then submit the picks for that patient. initData builds the full list and marks
 * items whose ids arrive in ADDED_OPTION_IDS as added. The search listener builds a new filtered
 * list and applies the same marking. The adapter's check listener keeps the add button's count
 * label current. Pressing add sends the checked ids with the token and patient id, and a success
 * with request type 57 opens BodyDataActivity for the same patient and closes this screen.
 */
package com.brametra.pocketassistedpat.ui.patientArchives;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.SelfExamination;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.BodyData.BodyDataActivity;
import com.brametra.pocketassistedpat.ui.adapter.AddSelfExaminationAdapter;
import com.brametra.pocketassistedpat.ui.view.EditTextWithDel;
import com.brametra.pocketassistedpat.util.SoftHideKeyBoardUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加自查项目
 */
public class AddSelfExaminationActivity extends BaseActivity {

	private EditTextWithDel etSearch;
	private RecyclerView list;
	private Button btnAdd;

	/**
	 * Names matched against the search text; their order sets the order of the search results.
	 */
	private String[] patientType = { "血压", "血糖", "体重", "身高" };
	/**
	 * Full, unfiltered list built in initData; it goes back into the adapter whenever the search
	 * text is cleared.
	 */
	private List<SelfExamination> data;
	private AddSelfExaminationAdapter mAdapter;
	private CommonProtocol mProtocol;
	private String patientId;
	/**
	 * Ids of items the patient already has, read from the launching bundle; null when there is no
	 * bundle or no such key.
	 */
	private ArrayList<String> addedList;

	@Override
	public int getLayoutRes() {
		return R.layout.activity_add_self_examination;
	}

	@Override
	public void initView() {
		setPageTitle("添加数据项");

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
			public void checkText(String s) {
				// A new list is built on every keystroke, so marking items as added below never
				// touches the full list. Example: "血" is contained in 血压 and 血糖 only, giving those
				// two items in that order. "重" matches only 体重, fails the 血压, 压, 血糖 and 糖 checks,
				// and lands on the else branch that adds 体重.
				List<SelfExamination> data = new ArrayList<>();
				if (!TextUtils.isEmpty(s)) {
					for (int i = 0; i < patientType.length; i++) {
						boolean contains = patientType[i].contains(s);
						if (contains) {
							String type = patientType[i];
							if (type.equals("血压")) {
								data.add(new SelfExamination("eo2n7cfgrli6gh00",
										"", "血压", "",false, false));
							} else if (type.equals("血糖")) {
								data.add(new SelfExamination("eo2n87v47ls6gh00",
										"", "血糖", "",false, false));
							} else if (!s.equals("血压") && !s.equals("压")) {
								if (!s.equals("血糖") && !s.equals("糖")) {
									if (!s.equals("体重") && !s.equals("重") && !s.equals("体")) {
										if (type.equals("身高")) {
											data.add(new SelfExamination("eo2ngo38ajpg6000",
													"", "身高", "",false, false));
										}
									} else {
										data.add(new SelfExamination("eo2n87vb39e6gh00",
												"", "体重", "",false, false));
									}
								} else {
									data.add(new SelfExamination("eo2n87v47ls6gh00",
											"", "血糖", "",false, false));
								}
							} else {
								data.add(new SelfExamination("eo2n7cfgrli6gh00",
										"", "血压", "",false, false));
							}
						}
					}
					//防止搜索出的项目已经添加过但没刷新
					if(addedList != null && addedList.size() > 0){
						// Each new search item starts with added set to false, so without this
						// pass a search would show already-added items as addable.
						for(String id : addedList){
							for(SelfExamination item : data){
								if(id.equals(item.getId())){
									item.setAdded(true);
								}
							}
						}
					}

					mAdapter.setNewData(data);
				} else {
					// Empty text shows the full list again and resets the button label to zero in
					// the hint colour.
					mAdapter.setNewData(AddSelfExaminationActivity.this.data);
					btnAdd.setText("添加（0）");
					btnAdd.setTextColor(getResources().getColor(R.color.text_hint));
				}
			}
		});
	}

	@Override
	public void initData() {
		mProtocol = new CommonProtocol();
		// Without a bundle, addedList and patientId stay null, and no item is marked as added.
		if (mBundle != null) {
			addedList = mBundle.getStringArrayList("ADDED_OPTION_IDS");
			patientId = mBundle.getString("PATIENT_ID");
		}
		mAdapter = new AddSelfExaminationAdapter(null);
		list.setLayoutManager(new LinearLayoutManager(mContext));
		list.setAdapter(mAdapter);
		list.setAnimation(null);
		// Item animations are switched off, so flipping an item's checked or added state redraws
		// the row in place.
		list.setItemAnimator(null);

		mAdapter.setOnCheckChangeListener(new AddSelfExaminationAdapter.OnCheckChangeListener() {
			@Override
			public void onCheckChange(boolean check, int position) {
				// Every check change rewrites the label with the adapter's current checked count
				// and switches to the c_2098fa colour, even when the count drops back to zero.
				btnAdd.setText("添加（" + mAdapter.getCheckCount() + "）");
				btnAdd.setTextColor(getResources().getColor(R.color.c_2098fa));
			}
		});

		data = new ArrayList<>();
		data.add(new SelfExamination("eo2n7cfgrli6gh00", "", "血压", "",false, false));
		data.add(new SelfExamination("eo2n87v47ls6gh00", "", "血糖", "",false, false));
		data.add(new SelfExamination("eo2n87vb39e6gh00", "", "体重", "",false, false));
		data.add(new SelfExamination("eo2ngo38ajpg6000", "", "身高", "",false, false));
		//防止添加已经添加过的项目
		if(addedList != null && addedList.size() > 0){
			for(String id : addedList){
				for(SelfExamination item : data){
					if(id.equals(item.getId())){
						item.setAdded(true);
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
			// A request is sent only when at least one item is checked; the ids go as a single
			// string built by listCheckIdString.
			if(mAdapter.getCheckCount() > 0){
				mProtocol.examinationAdd(callBack(true, true), token, patientId, mAdapter.listCheckIdString());
			} else {
				showToast("请选择至少一个添加项目");
			}

			break;
		}
	}

	@Override
	public void onSuccessCallBack(int reqType, BaseResponse data) {
		super.onSuccessCallBack(reqType, data);
		if(reqType == 57){
			Bundle bundle = new Bundle();
			// The patient id is passed on so BodyDataActivity opens for the same patient.
			bundle.putString("PATIENT_ID", patientId);
			UIHelper.jumpToAndFinish(this, BodyDataActivity.class, bundle);
		}
	}

}

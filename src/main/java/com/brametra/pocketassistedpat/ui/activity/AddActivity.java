/*
 * Drives one search box for two jobs chosen by the TYPE extra: looking up a patient record by its
 * number, or finding doctors and groups to add as contacts. A record search sends one request,
 * then reports that the record is missing or belongs to the current user, or else moves on to
 * RecordResultActivity. A contact search sends three requests at once. Each reply becomes an
 * AddDoctorOrGroupEvent posted on EventBus, and the main-thread subscriber merges them into one
 * bundle. When all three have arrived, it shows a not-found toast or opens QueryDTResultActivity
 * with the bundle.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.AddDoctorOrGroupEvent;
import com.brametra.pocketassistedpat.model.bean.RecordResult;
import com.brametra.pocketassistedpat.model.bean.SearchAndAddUserBean;
import com.brametra.pocketassistedpat.model.bean.SelectDTBean;
import com.brametra.pocketassistedpat.model.bean.SelectDTBeanObject;
import com.brametra.pocketassistedpat.model.bean.SelectDTdoctorTag;
import com.brametra.pocketassistedpat.model.bean.SelectDTuser;
import com.brametra.pocketassistedpat.model.bean.User;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.QueryDTResultBean;
import com.brametra.pocketassistedpat.util.InputChangeEditTextUtils;
import com.brametra.pocketassistedpat.util.InputWindowUtils;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddActivity extends BaseActivity {

    private TextView tvSearch;
    private EditText etSearch;
    private LinearLayout llScan;
    private FrameLayout flContainer;
    private Handler handler = new Handler();
    private String type;
    /**
     * Collects the fields of all three contact-search replies and becomes the launch bundle of the
     * result screen; it is replaced at the start of each contact search.
     */
    private Bundle bundle;
    /**
     * Used only as a tracker: its three status flags mark which replies of the current contact
     * search have arrived. It is replaced together with bundle.
     */
    private AddDoctorOrGroupEvent doctorOrGroupEvent;
    private CommonProtocol mProtocol;
    private int num = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add;
    }

    @Override
    public void initView() {
        // Matched by the unregister in onDestroy; the events posted from onSuccessCallBack are
        // delivered back to this same activity.
        EventBus.getDefault().register(this);
        doctorOrGroupEvent = new AddDoctorOrGroupEvent();
        bundle = new Bundle();

        if (null != mBundle)
            type = mBundle.getString("TYPE");

        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        llScan = (LinearLayout) findViewById(R.id.ll_scan);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);

        InputWindowUtils.filterSpaceAndEnter(etSearch);
        InputChangeEditTextUtils.changeButtonState(etSearch, tvSearch);

        mProtocol = new CommonProtocol();
    }

    @Override
    public void initListener() {
        tvSearch.setOnClickListener(this);
        llScan.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Any TYPE value other than ADD_RECORD gives the contact-search layout.
        if (type.equals("ADD_RECORD")) {
            setPageTitle("搜索档案");
            etSearch.setHint("请输入档案号");
            flContainer.setVisibility(View.GONE);
        } else {
            setPageTitle("添加联系人");
            etSearch.setHint("请输入医生号\\小组号\\医生名");
            flContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_search:
                if (type.equals("ADD_RECORD")) {
                    // The typed text is sent as is; onSuccessCallBack handles request type 0 as a
                    // RecordResult.
                    mProtocol.seletPIByRecordId(callBack(false, false), token, etSearch.getText().toString());
                } else {
                    // 每次搜索重新收集三个结果
                    doctorOrGroupEvent = new AddDoctorOrGroupEvent();
                    bundle = new Bundle();
                    // The three requests go out back to back without waiting. Their replies can
                    // arrive in any order, so they are merged through the status flags instead of
                    // being handled one by one.
                    mProtocol.searchOnlyUser(callBack(false, false), token, etSearch.getText().toString());

                    String num = etSearch.getText().toString();
                    // selectDT takes a number, and the text is parsed only if it has no CJK
                    // ideograph and no ASCII letter; otherwise 0 is sent. For example, "1234"
                    // sends 1234, while "12a" or a Chinese name sends 0.
                    boolean result = isContainChinese(num);
                    Log.e("AddActivity", "onClick:   " + result);
                    if (result == false) {

                        boolean flag = isContainABC(num);
                        Log.e("AddActivity", "onClick:   " + flag);
                        if (flag == false) {
                            Integer talbe;
                            try {
                                talbe = Integer.parseInt(num);
                            } catch (NumberFormatException e) {
                                // Empty text, punctuation other than a leading sign, or a value
                                // past Integer.MAX_VALUE such as "99999999999" fails to parse and
                                // lands here, so 0 is sent.
                                talbe = 0;
                            }
                            mProtocol.selectDT(callBack(false, false), token, talbe);
                        } else {
                            mProtocol.selectDT(callBack(false, false), token, 0);
                        }
                    } else {
                        mProtocol.selectDT(callBack(false, false), token, 0);
                    }
                    // The third request searches users with the raw text, whatever number went to
                    // selectDT.
                    mProtocol.searchUser(callBack(false, false), token, etSearch.getText().toString());
                }
                break;

            case R.id.ll_scan:
                UIHelper.jumpTo(mContext, ScanActivity.class);
                break;
            default:
                break;
        }
    }

    //判断字符串中含有中文  含有返回true 没有返回false
    public static boolean isContainChinese(String str) {
        // Matches one character from U+4E00 to U+9FA5, the main CJK ideograph block. find()
        // returns true at the first such character anywhere in the string, and false for an empty
        // string.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    //判断是否含字母
    public static boolean isContainABC(String str) {
        // Only ASCII letters count. Full-width or accented letters do not match, so such text
        // still reaches Integer.parseInt and falls back to 0 there.
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(str);
        return m.find();
    }


    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        num = 0;
        // Types 13, 77 and 78 are the replies the subscriber merges. Each builds its own event and
        // clears exactly one empty flag on it.
        if (reqType == 13 || reqType == 77 || reqType == 78) {
            Bundle mBundle = new Bundle();
            if (reqType == 13) {
                User bean = (User) data;
                AddDoctorOrGroupEvent event = new AddDoctorOrGroupEvent();
                // The flag is cleared even when the reply has no user object, so a blank reply
                // still counts as arrived; only the doctor fields stay unset.
                event.setDoctorEmpty(false);
                if (bean != null && bean.getObj() != null) {
                    event.setUser(bean);
                    event.setDoctorUid(bean.getObj().getUid());
                    event.setDoctorName(bean.getObj().getName());
                    event.setDoctorHead(bean.getObj().getHeadImage());
                    event.setSex(bean.getObj().getSex());
                }
                EventBus.getDefault().post(event);
            } else if (reqType == 78) {
                SearchAndAddUserBean bean = (SearchAndAddUserBean) data;
                AddDoctorOrGroupEvent event = new AddDoctorOrGroupEvent();
                // A null result still posts an event, carrying an empty list, which the subscriber
                // then leaves out of the bundle.
                event.setDoctorListEmpty(false);
                ArrayList<QueryDTResultBean> doctroList = new ArrayList<>();
                if (bean != null && bean.getObj() != null) {
                    QueryDTResultBean queryDTResultBean;
                    // Each entry is copied into a QueryDTResultBean with type 0, keeping only sex,
                    // uid, name and head image.
                    for (int i = 0; i < bean.getObj().size(); i++) {
                        SearchAndAddUserBean.Info.UserInfo userInfo = bean.getObj().get(i).getUserInfo();
                        queryDTResultBean = new QueryDTResultBean();
                        queryDTResultBean.setSex(userInfo.getSex());
                        queryDTResultBean.setUid(userInfo.getUid());
                        queryDTResultBean.setName(userInfo.getName());
                        queryDTResultBean.setHeadImage(userInfo.getHeadImage());
                        queryDTResultBean.setType(0);
                        doctroList.add(queryDTResultBean);
                    }
                }

                event.setDoctroList(doctroList);
                EventBus.getDefault().post(event);
            } else if (reqType == 77) {
                SelectDTBean bean = (SelectDTBean) data;
                AddDoctorOrGroupEvent event = new AddDoctorOrGroupEvent();
                // A group reply may carry a user, a doctor tag, both or neither. Only the parts
                // present are copied, and the rest stay unset in the event.
                event.setGroupEmpty(false);
                if (bean != null && bean.getObj() != null) {
                    SelectDTBeanObject selectDTBeanObject = bean.getObj();
                    SelectDTuser dTuser = selectDTBeanObject.getUser();
                    SelectDTdoctorTag dTdoctorTag = selectDTBeanObject.getDoctorTag();
                    event.setSelectDTBean(bean);
                    if (dTuser != null) {
                        event.setDTuserUid(dTuser.getUid());
                        event.setDTuserHeadImage(dTuser.getHeadImage());
                        event.setDTuserMobile(dTuser.getMobile());
                        event.setDTuserPatientId(dTuser.getPatientId());
                        event.setDTuserName(dTuser.getName());
                        event.setDTuserSex(dTuser.getSex());
                    }
                    if (dTdoctorTag != null) {
                        event.setDTdoctorTagId(dTdoctorTag.getDoctorTagId());
                        event.setDTdoctorTagHeadImage(dTdoctorTag.getHeadImage());
                        event.setDTdoctorTagTagName(dTdoctorTag.getTagName());
                        event.setDTdoctorTagTagUid(dTdoctorTag.getUid());
                    }
                }
                EventBus.getDefault().post(event);
            }
        } else if (reqType == 0) {
            RecordResult bean = (RecordResult) data;
            if (bean != null && bean.getObj() != null) {
                // The record's creator uid is compared with the uid kept in shared preferences
                // under this key, and a match blocks linking. If no uid is stored, equals(null) is
                // false and the record goes on to the result screen.
                if (bean.getObj().getCreateUid().equals(SharedPreUtil.getUid(mContext, "com.brametra.pocketassistedpat.login.SP_UID", null))) {
                    Toast toast = Toast.makeText(this, "创建人无法关联该档案", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // A record without a real name shows nothing and stays on this screen.
                    if (null != bean && bean.getObj().getRealName() != null) {
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("RECORD", bean.getObj());
                        // The typed record number is passed along with the record.
                        mBundle.putString("PATIENT_NUM", etSearch.getText().toString());
                        UIHelper.jumpToAndFinish(this, RecordResultActivity.class, mBundle);
                    }
                }
            } else {
                // A reply without an object counts as a missing record.
                Toast toast = Toast.makeText(this, "该档案不存在", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Runs on the main thread, as the annotation sets, whatever the method name says. Each block
     * below acts only when its own empty flag on the event is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(AddDoctorOrGroupEvent event) {
        if (!event.isDoctorEmpty()) {
            User user = event.getUser();
            // Each status is set to 1 once its reply has come in; a new search starts the
            // statuses and the bundle over.
            doctorOrGroupEvent.setDoctorStatus(1);
            // Doctor fields are copied only when the reply carried a user object; the status is
            // set either way.
            if (null != user) {
                bundle.putString("DoctorUid", event.getDoctorUid());
                bundle.putString("DoctorName", event.getDoctorName());
                bundle.putString("DoctorHead", event.getDoctorHead());
                bundle.putInt("DoctorSex", event.getSex());
            }
        }
        if (!event.isDoctorListEmpty()) {
            ArrayList<QueryDTResultBean> query = event.getDoctroList();
            doctorOrGroupEvent.setDoctorListStatus(1);
            // An empty list is not stored, so the final check treats it the same as no list.
            if (null != query && query.size() > 0) {
                bundle.putParcelableArrayList("DoctorList", query);
            }
        }
        if (!event.isGroupEmpty()) {
            doctorOrGroupEvent.setGroupStatus(1);

            SelectDTBean bean = event.getSelectDTBean();
            // All ten group keys are written together. Keys whose user or tag part was missing
            // hold whatever the event returns for unset fields.
            if (null != bean) {
                bundle.putString("DTuserUid", event.getDTuserUid());
                bundle.putString("DTuserHeadImage", event.getDTuserHeadImage());
                bundle.putString("DTuserMobile", event.getDTuserMobile());
                bundle.putString("DTuserName", event.getDTuserName());
                bundle.putInt("DTuserSex", event.getDTuserSex());
                bundle.putString("DTuserPatientId", event.getDTuserPatientId());
                bundle.putString("DTdoctorTagId", event.getDTdoctorTagId());
                bundle.putString("DTdoctorTagHeadImage", event.getDTdoctorTagHeadImage());
                bundle.putString("DTdoctorTagTagName", event.getDTdoctorTagTagName());
                bundle.putString("DTdoctorTagTagUid", event.getDTdoctorTagTagUid());
            }
        }
        // 三个查询都已返回后再判断结果
        if (doctorOrGroupEvent.getDoctorStatus() == 1 && doctorOrGroupEvent.getGroupStatus() == 1 && doctorOrGroupEvent.getDoctorListStatus() == 1) {
            // Everything read here comes from the merged bundle, so the result does not depend on
            // the order in which the three replies arrived.
            String doctorUid = bundle.getString("DoctorUid");
            String dTuserUid = bundle.getString("DTuserUid");
            ArrayList<QueryDTResultBean> doctroList = bundle.getParcelableArrayList("DoctorList");
            // A failure is reported only if all three searches came back with nothing: no doctor
            // uid, no group user uid, no group tag and no doctor list.
            if (TextUtils.isEmpty(doctorUid) && TextUtils.isEmpty(dTuserUid) && TextUtils.isEmpty(bundle.getString("DTdoctorTagId")) && doctroList == null) {
                Toast toast = Toast.makeText(this, "此医生号或小组不存在", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The merged bundle, holding whichever parts were found, opens the result screen,
                // and this activity finishes.
                UIHelper.jumpToAndFinish(this, QueryDTResultActivity.class, bundle);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering replies to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

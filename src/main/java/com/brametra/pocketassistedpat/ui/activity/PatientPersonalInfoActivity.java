/*
 * Shows one or more patient profiles as ViewPager pages. Each page is a
 * PatientPersonalInfoFragment built from one ObjBean, and a row of dots under the pager marks the
 * current page. With TYPE "MINE" the dots are hidden and the user's own record is requested
 * through CommonProtocol. onSuccessCallBack then turns the response into a single-entry persons
 * list. Any other TYPE reads a family list from PATIENT_PERSON and a start page from POSITION.
 * Both paths end in initViewPager, which builds the adapter, the dots and the page listener from
 * the shared persons list.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;
import com.brametra.pocketassistedpat.model.bean.RecordMessage;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.fragment.PatientPersonalInfoFragment;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class PatientPersonalInfoActivity extends BaseActivity {

    private ViewPager vp;
    private LinearLayout dots_layout;
    private List<AllPatientRecondMessage.ObjBean> persons;
    private AllPatientRecondMessage.ObjBean person;
    private static final int CODE_REQUEST_SELECT_RELATIVE = 0x20;
    private ImageView ivAdd;
    private TextView tvTitle;
    private CommonProtocol mProtocol;
    private TextView tvSend;
    private static final int CODE_REQUEST_PATIENT_SETTING = 0x30;
    /**
     * -1 means no start page. The own-profile path never changes it, so its pager stays on the
     * first page.
     */
    private int position = -1;

    /**
     * Created here so both initData and the network callback can add to it without a null check.
     */
    public PatientPersonalInfoActivity() {
        persons = new ArrayList<>();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_patient_personal_info;
    }

    @Override
    public void initView() {
        vp = (ViewPager) findViewById(R.id.vp);
        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
    }

    @Override
    public void initListener() {
        ivAdd.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            if (mBundle.getString("TYPE").equals("MINE")) {
                setPageTitle("我的资料");
                dots_layout.setVisibility(View.GONE);
                // 上面是进入自己的资料
                mProtocol.selectPIByPatientId(callBack("加载中", false, false), token, SharedPreUtil.getUserPatientId(mContext));
            } else {
                setPageTitle("家人资料");
                // 下面是进入家人资料
                ArrayList<AllPatientRecondMessage.ObjBean> list = mBundle.getParcelableArrayList("PATIENT_PERSON");
                // Bundle.getInt returns 0 when the key is absent, so the family path always jumps
                // to a page, the first one by default.
                position = mBundle.getInt("POSITION");
                // A null or empty list still reaches initViewPager and gives a pager with no pages
                // and no dots.
                if (list != null && list.size() != 0)
                    for (AllPatientRecondMessage.ObjBean bean : list) {
                        persons.add(bean);
                    }
                initViewPager(persons);
            }
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only reqType 0 is handled. Clearing first means a repeated response replaces the single
        // entry instead of adding a second page.
        if (reqType == 0) {
            persons.clear();
            RecordMessage rm = (RecordMessage) data;
            RecordMessage.ObjBean.PatientInfoBean info = rm.getObj().getPatientInfo();
            // The head icon comes from SharedPreUtil rather than the response; the 1L and ""
            // arguments are fixed values, not taken from info.
            persons.add(new AllPatientRecondMessage.ObjBean(info.getPatientId(), info.getPatientNum(), info.getCreateTime(),
                    info.getRealName(), info.getBirthday(), info.getAge(), info.getAllergy(), 1L, info.getSex(),
                    SharedPreUtil.getHeardIcon(this), info.getCreateUid(), ""));
            initViewPager(persons);
        }
    }

    @Override
    public void onClick(View v, int id) {
        // No ids are matched, so taps on ivAdd and tvTitle reach this method and do nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void initViewPager(List<AllPatientRecondMessage.ObjBean> list) {
        // Each call installs a new adapter built from the current list, which replaces any earlier
        // pages.
        vp.setAdapter(new PersonalInfoAdapter(getSupportFragmentManager(), list));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws every dot on each page change; with 3 dots and page 1 selected, dot 1
                // gets the dot drawable and dots 0 and 2 get undot.
                for (int i = 0; i < dots_layout.getChildCount(); i++) {
                    View view = dots_layout.getChildAt(i);
                    if (i == position) {
                        view.setBackgroundResource(R.drawable.dot);
                    } else {
                        view.setBackgroundResource(R.drawable.undot);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The limit equals the page count, so with 4 profiles every fragment stays alive while
        // swiping.
        vp.setOffscreenPageLimit(list.size());
        // The dots are built after the adapter is set, so getCurrentItem in initDots reads the new
        // pager's page.
        initDots(list.size());
        try {
            // setCurrentItem to a different page fires onPageSelected, which moves the highlighted
            // dot to match.
            if (position != -1) vp.setCurrentItem(position);
        } catch (Exception e) {
        }
    }

    private void initDots(int size) {
        dots_layout.removeAllViews();
        // One LayoutParams object, 10x10 px with a 13 px left margin, is shared by every dot view.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
        lp.leftMargin = 13;
        for (int i = 0; i < size; i++) {
            View view = new View(mContext);
            // When the pager is missing, the first dot is highlighted; otherwise the dot for the
            // current page is.
            int position = vp == null ? 0 : vp.getCurrentItem();
            if (i == position) {
                view.setBackgroundResource(R.drawable.dot);
            } else {
                view.setBackgroundResource(R.drawable.undot);
            }
            view.setLayoutParams(lp);
            dots_layout.addView(view);
        }
    }

    private class PersonalInfoAdapter extends FragmentPagerAdapter {

        /**
         * All fragments are created up front in the constructor; getItem only returns the prebuilt
         * instance at that index.
         */
        List<PatientPersonalInfoFragment> fs;

        private PersonalInfoAdapter(FragmentManager fm, List<AllPatientRecondMessage.ObjBean> list) {
            super(fm);
            fs = new ArrayList<>();
            for (AllPatientRecondMessage.ObjBean o : list) {
                fs.add(PatientPersonalInfoFragment.newInstant(o));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fs.get(position);
        }

        @Override
        public int getCount() {
            return fs.size();
        }
    }
}

/*
 * Shows the trend screen for one body measurement. initView reads the option id, name,
 * self-examination id, unit and record time from the launch bundle. It then fills a four-segment
 * period tab bar and a ViewPager backed by RunChartPagerAdapter, and two listeners keep the tabs
 * and pages in step. initListener uses views that initView looks up, so it depends on initView
 * having run first. Tapping the add row opens one of four add-record screens, chosen by option id,
 * and forwards the same extras; tapping the more text closes the screen.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.ui.adapter.RunChartPagerAdapter;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBloodPressureActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBloodSugarActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBodyHeightActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBodyWeightActivity;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * 体征数据详情
 */

public class RunChartActivity extends BaseActivity {



    private LinearLayout ll_add;
    private SegmentTabLayout tab_layout;
    /**
     * Segment labels; the array length also sets the tab count, the titles handed to the adapter
     * and the ViewPager offscreen limit.
     */
    private String[] mTitles = {"近一月", "近三月", "近六月", "近一年"};
    private ViewPager vp;
    private RunChartPagerAdapter pagerAdapter;
    /**
     * Read only in onClick, where it picks which add-record screen to open.
     */
    private String optionId;
    private TextView tv_add;
    private TextView tv_more;
    /**
     * These extras are not used here except to be handed to the page adapter and forwarded to the
     * add-record screens.
     */
    private String recordtime;
    private String optionname;
    private String selfexaminationid;
    private String unit;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_run_chart;
    }

    @Override
    public void initView() {


        // With no bundle every extra stays null.
        if (mBundle != null) {
            optionId= mBundle.getString("OPTION_ID");
            optionname= mBundle.getString("OPTIONNAME");
            selfexaminationid= mBundle.getString("SELFEXAMINATIONID");
            unit= mBundle.getString("UNIT");
            recordtime = mBundle.getString("RECORDTIME");
        }


        // Concatenating with an empty string turns a null name into the text "null" rather than
        // passing null to the title.
        setPageTitle( ""+optionname, "表格");
        tv_add = (TextView) findViewById(R.id.tv_add);

        // The add_body resource is used as a format template that takes the option name.
        tv_add.setText(String.format(getResources().getString(R.string.add_body), optionname));

        tab_layout = (SegmentTabLayout) findView(R.id.tab_layout);
        ll_add = (LinearLayout) findView(R.id.ll_add);
        tv_more = (TextView) findView(R.id.tv_more);
        vp = (ViewPager) findView(R.id.vp);

        tab_layout.setTabData(mTitles);
        // The adapter gets the same titles and the name, id, unit and record time that this screen
        // received.
        pagerAdapter = new RunChartPagerAdapter(getSupportFragmentManager(), mTitles,optionname,selfexaminationid,unit,recordtime);

        // The limit equals the page count (4), so all four period pages stay alive once created
        // instead of being rebuilt while swiping.
        vp.setOffscreenPageLimit(mTitles.length);
        vp.setAdapter(pagerAdapter);


    }

    @Override
    public void initListener() {
        ll_add.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        // Moving the pager by swipe highlights the matching segment; the tab listener below does
        // the reverse, so both controls always show the same period index.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tab_layout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        // A fresh bundle is built on every click, but only the add-row branches fill it.
        Bundle bundle = new Bundle();
        // Dispatches on v.getId(); the id parameter is not consulted.
        switch (v.getId()) {

            case R.id.tv_more:
                finish();
                break;

            case R.id.ll_add:
                // All four branches put identical extras, including FROM_CHART set to true, and
                // differ only in the target screen. An option id matching none of them makes the
                // tap do nothing. This id is also the one RunChartPresenter parses as multi-index
                // values.
                if ("eo2n7cfgrli6gh00".equals(optionId)) {
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putBoolean("FROM_CHART", true);
                    bundle.putString("RECORDTIME",recordtime);
                    UIHelper.jumpTo(mContext, AddBloodPressureActivity.class, bundle);
                } else if ("eo2n87v47ls6gh00".equals(optionId)) {
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putBoolean("FROM_CHART", true);
                    bundle.putString("RECORDTIME",recordtime);
                    UIHelper.jumpTo(mContext, AddBloodSugarActivity.class, bundle);
                } else if ("eo2n87vb39e6gh00".equals(optionId)) {
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putBoolean("FROM_CHART", true);
                    bundle.putString("RECORDTIME",recordtime);
                    UIHelper.jumpTo(mContext, AddBodyWeightActivity.class, bundle);
                } else if ("eo2ngo38ajpg6000".equals(optionId)) {
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putBoolean("FROM_CHART", true);
                    bundle.putString("RECORDTIME",recordtime);
                    UIHelper.jumpTo(mContext, AddBodyHeightActivity.class, bundle);
                }
                    break;
        }
    }


}

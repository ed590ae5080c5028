/*
 * Shows the records of one self-examination item, opened with the item's name, option id, unit and
 * self-examination id in the bundle. A header, whose visible rows depend on the item name, sits
 * above a RecyclerView. BodyDataDetailsPresenter loads records and calls back into showResults,
 * showEmpty and delSuccess, which keep the more link and the empty view in step with whether any
 * records remain. The add area opens the add screen matching the option id, the more link opens
 * RunChartActivity for a result, and returning from it reloads the list. Each deletion goes
 * through a confirmation dialog first.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.model.bean.BodyDataDetailsBean2;
import com.brametra.pocketassistedpat.ui.adapter.BodyDataDetailsAdapter;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBloodPressureActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBloodSugarActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBodyHeightActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.AddBodyWeightActivity;
import com.brametra.pocketassistedpat.ui.view.DeleteCommonDialog;
import com.brametra.pocketassistedpat.ui.view.NormalDialog;
import com.brametra.pocketassistedpat.ui.view.SpaceItemDecoration;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class BodyDataDetailsActivity extends BaseActivity implements BodyDataDetailsContract.View {

    private NormalDialog dialog;

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rl;
    private BodyDataDetailsAdapter adapter;

    private BodyDataDetailsContract.Presenter presenter;
    private View mHeader;
    private LinearLayout ll1, ll2, ll3;
    private TextView tv1Name, tv1Property, tv2Name, tv2Property, tv3Name, tv3Property;
    private LinearLayout ll_empty_body_data, ll_add;
    private TextView tv_add, tv_more;
    /**
     * The text colours of tv_more as laid out, saved so that showResults can undo the grey colour
     * set when the list becomes empty.
     */
    private ColorStateList moreTextColors;

    private String selfexaminationid;
    private String optionname;
    private String unit;

    /**
     * Request code for RunChartActivity. onActivityResult reloads on any result that comes back
     * with it.
     */
    private int UPDATA_CODE = 2;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_body_data_details;
    }

    private String optionId;


    @Override
    public void initView() {
        // The instance is not kept here. Its constructor calls setPresenter, which is how the
        // presenter field gets set, so this line must run before initData or any listener callback
        // uses presenter.
        new BodyDataDetailsPresenter(this, this);

        if (mBundle != null) {
            optionname = mBundle.getString("OPTIONNAME");
            optionId = mBundle.getString("OPTION_ID");
            unit = mBundle.getString("UNIT");
            selfexaminationid = mBundle.getString("SELFEXAMINATIONID");
        }
        ll_empty_body_data = (LinearLayout) findViewById(R.id.ll_empty_body_data);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_more = (TextView) findViewById(R.id.tv_more);
        moreTextColors = tv_more.getTextColors();


        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.blue);

        rl = (RecyclerView) findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
        rl.addItemDecoration(new SpaceItemDecoration(Global.dp2px(1)));

        // initHeader reads optionname and unit, so it must run after the bundle has been read.
        initHeader();

        setPageTitle("" + optionname, "趋势图");
        // The add_body format string gets the item name inserted into it.
        tv_add.setText(String.format(getResources().getString(R.string.add_body), optionname));

        adapter = new BodyDataDetailsAdapter(null);
        adapter.setHeaderView(mHeader);
        adapter.bindToRecyclerView(rl);

        rl.setAdapter(adapter);
        // The empty view stays hidden until showEmpty or the last deletion reveals it.
        ll_empty_body_data.setVisibility(View.GONE);
    }

    private void initHeader() {
        mHeader = Global.inflate(R.layout.body_data_details_header);
        ll1 = (LinearLayout) mHeader.findViewById(R.id.ll_1);
        tv1Name = (TextView) mHeader.findViewById(R.id.tv1_name);
        tv1Property = (TextView) mHeader.findViewById(R.id.tv1_property);
        ll2 = (LinearLayout) mHeader.findViewById(R.id.ll_2);
        tv2Name = (TextView) mHeader.findViewById(R.id.tv2_name);
        tv2Property = (TextView) mHeader.findViewById(R.id.tv2_property);
        ll3 = (LinearLayout) mHeader.findViewById(R.id.ll_3);
        tv3Name = (TextView) mHeader.findViewById(R.id.tv3_name);
        tv3Property = (TextView) mHeader.findViewById(R.id.tv3_property);

        // The header rows are chosen by item name. One fixed name shows all three rows with their
        // layout labels. A second name shows rows two and three, labelled as type and value. Any
        // other name shows only row three, with that name and the unit; for example, a unit of cm
        // reads as the name beside cm.
        if (optionname.equals("血压")) {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.VISIBLE);
        } else if (optionname.equals("血糖")) {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.VISIBLE);

            tv2Name.setText("血糖类型");
            // The property text of the type row is cleared, and nothing in this class fills it
            // later.
            tv2Property.setText("");

            tv3Name.setText(optionname);
            tv3Property.setText(unit);
        } else {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.VISIBLE);

            tv3Name.setText(optionname);
            tv3Property.setText(unit);
        }
    }

    @Override
    public void initListener() {
        ll_add.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the same range as initData: "0" as start and
                // Utils.getTimeSerialNum() as end.
                presenter.loadPosts(selfexaminationid, "0", Utils.getTimeSerialNum());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The item is fetched before the switch and is final, so the dialog's button
                // callback, which runs later, still deletes the record that was tapped.
                final BodyDataDetailsBean2.OptionsBean o = (BodyDataDetailsBean2.OptionsBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_del:
                        DeleteCommonDialog.Builder builder = new DeleteCommonDialog.Builder(BodyDataDetailsActivity.this);  //先得到构造器

                        builder.setMessage("删除此记录后不可恢复，确定要删除吗？"); //设置内容
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The examination id and the user option id both go to the server.
                                // The position is carried through so that delSuccess removes the
                                // matching row.
                                presenter.delData(o.getExaminationId(), o.getUserOptionId(), position);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        DeleteCommonDialog commonDialog = builder.create();
                        // Touching outside the dialog closes it like the negative button, and no
                        // request is sent.
                        commonDialog.setCanceledOnTouchOutside(true);
                        commonDialog.show();

                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        if (selfexaminationid != null) {
            presenter.loadPosts(selfexaminationid, "0", Utils.getTimeSerialNum());
        }
    }

    @Override
    public void onClick(View v, int id) {
        Bundle bundle = new Bundle();
        // Switches on the clicked view's id rather than the id argument, because both ll_add and
        // tv_more register this activity as their listener.
        switch (v.getId()) {
            case R.id.ll_add:
                // The option id picks the add screen. Every branch sends the same five extras with
                // FROM_CHART false. An option id that matches none of the four constants does
                // nothing.
                if ("eo2n7cfgrli6gh00".equals(optionId)) {//添加血压
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putBoolean("FROM_CHART", false);
                    UIHelper.jumpTo(mContext, AddBloodPressureActivity.class, bundle);

                } else if ("eo2n87v47ls6gh00".equals(optionId)) {//添加血糖
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putBoolean("FROM_CHART", false);
                    UIHelper.jumpTo(mContext, AddBloodSugarActivity.class, bundle);

                } else if ("eo2n87vb39e6gh00".equals(optionId)) {//添加体重
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putBoolean("FROM_CHART", false);
                    UIHelper.jumpTo(mContext, AddBodyWeightActivity.class, bundle);

                } else if ("eo2ngo38ajpg6000".equals(optionId)) {//添加身高
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putBoolean("FROM_CHART", false);
                    UIHelper.jumpTo(mContext, AddBodyHeightActivity.class, bundle);
                }
                break;
            case R.id.tv_more:
                // Guards getItem(0) below. Clicks are also turned off when the list is empty, but
                // this check holds even if they are not.
                if (adapter.getData().isEmpty()) {
                    break;
                }
                bundle.putString("OPTIONNAME", optionname);
                bundle.putString("OPTION_ID", optionId);
                bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                bundle.putString("UNIT", unit);
                // RECORDTIME comes from the first shown record, which after the reversal in
                // showResults is the last one the server returned. For example, server order [a,
                // b, c] shows as [c, b, a] and sends c's time.
                bundle.putString("RECORDTIME", adapter.getItem(0).getRecordTime() + "");
                UIHelper.jumpToForResult(mContext, RunChartActivity.class, bundle, UPDATA_CODE);
                break;
            default:
                break;
        }
    }


    @Override
    public void setPresenter(BodyDataDetailsContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(ArrayList<BodyDataDetailsBean2.OptionsBean> data) {
        // Reverses the presenter's list in place before it reaches the adapter, so the display
        // order is the server's order backwards.
        Collections.reverse(data);
        adapter.setNewData(data);
        // Clicks are re-enabled here after showEmpty or the last deletion turned them off, and
        // the original text colour is restored.
        tv_more.setClickable(true);
        tv_more.setTextColor(moreTextColors);

        rl.setVisibility(View.VISIBLE);
        ll_empty_body_data.setVisibility(View.GONE);
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void stopLoading() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void showEmpty() {
        // The RecyclerView is hidden, so the header goes with it, and the layout's own empty view
        // shows instead.
        adapter.setHeaderAndEmpty(true);
        tv_more.setClickable(false);
        tv_more.setTextColor(getResources().getColor(R.color.blue_05));

        rl.setVisibility(View.GONE);
        ll_empty_body_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void delSuccess(int position) {
        adapter.remove(position);
        // Once the last record is removed, this shows the same empty state as showEmpty, except
        // that the adapter flag is left unchanged.
        if (adapter.getData().size() == 0) {
            ll_empty_body_data.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);

            tv_more.setClickable(false);
            tv_more.setTextColor(getResources().getColor(R.color.blue_05));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a reload, including a cancelled return.
        if (requestCode == UPDATA_CODE) {

            initData();
        }
    }
}

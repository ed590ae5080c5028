/*
 * Draws one period's trend chart for a body measurement and the legend above it. initView creates
 * a RunChartPresenter, whose constructor hands itself back through setPresenter. It then asks the
 * presenter to load records for the self-examination id and time range from the fragment
 * arguments. The presenter answers through showRecondTime and showResults. showResults decides how
 * many series to draw from the option name, builds hellocharts lines and a Y axis, and finally
 * fixes the vertical viewport. The blood-sugar, blood-pressure and other cases are chosen by
 * comparing the option name with fixed strings in initView, showResults, setLinesDatas and
 * resetViewport.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseFragment;
import com.brametra.pocketassistedpat.model.bean.RunChatBean;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 体征数据折线图
 */

public class RunChartFragment extends BaseFragment implements RunChartContract.View {

    private static final String TAG = "RunChartFragment";
    private RunChartContract.Presenter presenter;
    private LinearLayout ll_content;
    private String selfexaminationid;
    private String optionname;
    private String body_starttime;
    private String body_endtime;

    private LineChartView mChartView;
    private LineChartData mLineData;
    private TextView tv_createTime;
    private TextView tv_endTime;

    private String unit;

    //单位
    private TextView tv1Property;

    //名称
    private TextView tv1Name;
    private TextView tv2Name;
    //随机血糖名称
    private TextView tv3_name;
    private TextView tv2Property;
    private TextView tv3_property;

    /**
     * Set in showResults before drawing: 3 for blood pressure and blood sugar, 1 otherwise. Only
     * map keys below it are plotted.
     */
    private int numberOfLines;

    /**
     * Indexed by series key, so key i is drawn in colors[i]. showResults reorders the array for
     * blood sugar.
     */
    private int[] colors = {R.color.purple, R.color.blue, R.color.yellow};


    private LinearLayout ll1;

    private LinearLayout ll2;
    private LinearLayout ll3;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_run_chart;
    }

    @Override
    public void initView() {
        // Must come before loadPosts: the presenter field is only assigned when the constructor
        // calls setPresenter.
        new RunChartPresenter(mContext,this);
        selfexaminationid = getArguments().getString("SELFEXAMINATIONID");
        optionname = getArguments().getString("OPTIONNAME");
        body_starttime = getArguments().getString("STARTTIME");
        body_endtime = getArguments().getString("ENDTIME");
        unit = getArguments().getString("UNIT");
        ll_content = (LinearLayout) findView(R.id.ll_content);

        mChartView = (LineChartView) findView(R.id.chart);

        tv_createTime = (TextView) findView(R.id.tv_createTime);
        tv_endTime = (TextView) findView(R.id.tv_endTime);


        presenter.loadPosts(selfexaminationid, body_starttime, body_endtime);

        ll1 = (LinearLayout) findView(R.id.ll_1);
        tv1Name = (TextView) findView(R.id.tv1_name);
        tv1Property = (TextView) findView(R.id.tv1_property);

        ll2 = (LinearLayout) findView(R.id.ll_2);
        tv2Name = (TextView) findView(R.id.tv2_name);
        tv2Property = (TextView) findView(R.id.tv2_property);

        tv3_name = (TextView) findView(R.id.tv3_name);
        tv3_property = (TextView) findView(R.id.tv3_property);
        ll3 = (LinearLayout) findView(R.id.ll_3);
        // Blood sugar gets three labelled legend rows with coloured dots. Blood pressure keeps the
        // layout's own legend. Any other option hides rows 2 and 3 and shows its name and unit in
        // row 1.
        if (optionname.equals("血糖")) {
            tv1Name.setText("餐后血糖");
            tv1Property.setText("(mmol/L)");
            Drawable drawable = getResources().getDrawable(R.drawable.yellow_dot);
            // setCompoundDrawables draws using the drawable's existing bounds, so bounds are set
            // first or the dot would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv1Name.setCompoundDrawables(drawable,null,null,null);

            tv2Name.setText("空腹血糖");
            tv2Property.setText("(mmol/L)");
            drawable = getResources().getDrawable(R.drawable.blue_dot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv2Name.setCompoundDrawables(drawable,null,null,null);

            tv3_name.setText("随机血糖");
            tv3_property.setText("(mmol/L)");

            drawable = getResources().getDrawable(R.drawable.purple_dot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv3_name.setCompoundDrawables(drawable,null,null,null);
        } else if (!optionname.equals("血压")) {
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            tv1Name.setText(optionname);
            tv1Property.setText(unit);
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void setPresenter(RunChartContract.Presenter presenter) {
        // A null presenter is ignored, keeping any previous one.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(Map<Integer, List<RunChatBean>> data) {
        // Example for blood sugar: after the reorder, key 0 is blue, key 1 is yellow and key 2 is
        // purple. These colours match the dots on legend rows 2, 1 and 3.
        if (optionname.equals("血压")) {
            numberOfLines = 3;
        } else if (optionname.equals("血糖")) {
            numberOfLines = 3;
            colors = new int[]{R.color.blue, R.color.yellow, R.color.purple};
        } else {
            numberOfLines = 1;
        }
        // An empty map hides the whole chart area. The presenter sends showEmpty rather than an
        // empty map when no records come back, and that callback does nothing here.
        if (data.size() != 0) {
            setLinesDatas(data);
            resetViewport();
        } else {
            ll_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showRecondTime(String newRecondTime, String OldRecondTime) {
        // The start label uses the first record's time; the end label uses the requested end time,
        // and the second parameter is not read.
        tv_createTime.setText(Utils.formatDatet6(newRecondTime));
        tv_endTime.setText(Utils.formatDatet6(body_endtime));


    }

    //设置真实数据
    private void setLinesDatas(Map<Integer, List<RunChatBean>> data) {
        List<Line> lines = new ArrayList<Line>();

        for (int i = 0; i < numberOfLines; i++) {
            List<PointValue> values = new ArrayList<PointValue>();
            // A key can be missing when the response had no values for that series; the loop then
            // skips it, leaving fewer lines than numberOfLines.
            List<RunChatBean> been = data.get(i);
            // 该类型没有记录时不画这条线
            if (been == null) {
                continue;
            }
            for (int y = 0; y < been.size(); y++) {
                // X is the point's position in the list, not its record time, so points are evenly
                // spaced. For example, three readings sit at x = 0, 1 and 2 whatever their dates.
                values.add(new PointValue(y, been.get(y).getVal()));
            }
            Line line = new Line(values); //添加设置的点
            line.setColor(getResources().getColor(colors[i]));  //折线的颜色
            line.setHasLines(true);    //是否显示线条
            line.setHasPoints(false);  //是否显示点
            line.setCubic(true);    //立方曲线
            line.setFilled(false);
            line.setHasLabels(false);
            line.setStrokeWidth(1);  //线的宽度

            //添加折线
            lines.add(line);
        }
        mLineData = new LineChartData(lines);
        mLineData.setBaseValue(Float.NEGATIVE_INFINITY);

        Axis axisX = new Axis();    //配置X轴
        Axis axisY = new Axis().setHasLines(true);  //配置Y轴

        axisX.setTextColor(Color.GRAY); //X轴字体颜色
        axisY.setTextColor(Color.GRAY); //Y轴字体颜色

        if (optionname.equals("血糖")) {
            List<AxisValue> values = new ArrayList<AxisValue>();
            // Blood-sugar ticks run 0 to 20 in steps of 1 (21 values).
            for (int i = 0; i < 21; i++) {
                AxisValue value = new AxisValue(i);
                values.add(value);
            }
            axisY.setValues(values);
        } else {
            List<AxisValue> values = new ArrayList<AxisValue>();
            // Other options get ticks 0, 20, 40 … 580 (30 values). resetViewport only shows 30 to
            // 500 of that range.
            for (int i = 0; i < 600; i += 20) {
                AxisValue value = new AxisValue(i);
                values.add(value);
            }
            axisY.setValues(values);
        }

        // No X axis is drawn.
        mLineData.setAxisXBottom(null);
        mLineData.setAxisYLeft(axisY);  //Y轴在左侧

        mChartView.setLineChartData(mLineData);
        // Zooming is turned off, so the viewport set in resetViewport stays as the visible range.
        mChartView.setZoomEnabled(false);   //设置不可以缩放
    }

    //设置显示范围
    private void resetViewport() {
        // Called after setLinesDatas, so the copied maximum viewport already reflects the new
        // data. Only bottom, top and left are overridden; the right edge stays at the data's
        // extent.
        final Viewport v = new Viewport(mChartView.getMaximumViewport());
        if (optionname.equals("血糖")) {
            v.bottom = 2;
            v.top = 20;
            v.left = 0;
        } else {
            v.bottom = 30;
            v.top = 500;
            v.left = 0;
        }
        mChartView.setCurrentViewport(v);

    }

}

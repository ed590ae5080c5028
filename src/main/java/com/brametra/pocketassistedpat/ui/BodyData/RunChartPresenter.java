/*
 * Fetches body-data records for the chart and regroups them into series for RunChartFragment. The
 * constructor registers itself with the view, so the view can call loadPosts right after creating
 * it. loadPosts sends the stored login token, the self-examination id and the time range to
 * CommonProtocol.queryBodyDataRecord. On success the records are passed to the view as first and
 * last record times, plus a map from series index to points. Each record's values are sorted into
 * that map by a different rule depending on its option id. Failures and errors only call
 * stopLoading on the view.
 */
package com.brametra.pocketassistedpat.ui.BodyData;

import android.content.Context;
import android.os.Message;

import com.brametra.pocketassistedpat.model.bean.BodyDataDetailsBean2;
import com.brametra.pocketassistedpat.model.bean.IdxBean2;
import com.brametra.pocketassistedpat.model.bean.RunChatBean;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RunChartPresenter implements RunChartContract.Presenter {

    private Context context;
    private RunChartContract.View view;
    private CommonProtocol mProtocol;
    public RunChartPresenter(Context context, RunChartContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol=new CommonProtocol();
    }

    @Override
    public void start() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadPosts(String selfexaminationid, String body_starttime, String body_endtime) {
        mProtocol.queryBodyDataRecord(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                view.stopLoading();
                // Options are assumed ordered; index 0 and the last index supply the two times
                // passed to showRecondTime.
                BodyDataDetailsBean2 bdd= (BodyDataDetailsBean2) msg.obj;
                if (bdd.getOptions().size()!=0){
                    //设置记录时间
                    view.showRecondTime(bdd.getOptions().get(0).getRecordTime()+"",bdd.getOptions().get(bdd.getOptions().size()-1).getRecordTime()+"");
                    //设置线性图数据
                    Map<Integer, List<RunChatBean>> dataMap=new HashMap<>();
                    for (BodyDataDetailsBean2.OptionsBean options : bdd.getOptions()) {
                        Map<Integer, Object> vals = options.getValue().getVals();
                        // For this option id, every stored value carries its own idx and val, so
                        // one record adds a point to several series. Example: entries with idx 0,
                        // val 120 and idx 1, val 80 append 120 to key 0 and 80 to key 1.
                        if (options.getOptionId().equals( "eo2n7cfgrli6gh00")){
                            for (Map.Entry<Integer, Object> m : vals.entrySet()) {
                                Map<String, String> val = Utils.parseData(m.getValue().toString());
                                // Both fields are parsed as doubles and truncated to int, so
                                // "120.7" becomes 120.
                                int idx=Double.valueOf(val.get("idx").toString()).intValue();
                                int value=Double.valueOf(val.get("val").toString()).intValue();
                                List<RunChatBean> list = dataMap.get(idx);
                                if (list==null){
                                    list=new LinkedList<>();
                                    dataMap.put(idx,list);
                                }
                                list.add(new RunChatBean(options.getRecordTime()+"",value));
                            }
                        }else if (options.getOptionId().equals( "eo2n87v47ls6gh00")){
                            // For this option id, entry 0 holds the reading and an optional entry
                            // 1 holds JSON that lists which series indexes it belongs to.
                            Map<String, String> m = Utils.parseData(vals.get(0).toString());
                            // Truncated to int like the other branches, so a reading of 5.6 is
                            // stored as 5.
                            int value=Double.valueOf(m.get("val").toString()).intValue();
                            if (vals.size()!=1){
                                // The same value is appended once for every idx listed. A record
                                // tagged with indexes 1 and 2 therefore appears in both series.
                                IdxBean2 idxBean2 = Utils.parseJsonWithGson(vals.get(1).toString(), IdxBean2.class);
                                for (IdxBean2.ValBean valBean : idxBean2.getVal()) {
                                    List<RunChatBean> list = dataMap.get(valBean.getIdx());
                                    if (list==null){
                                        list=new LinkedList<>();
                                        dataMap.put(valBean.getIdx(),list);
                                    }
                                    RunChatBean runChatBean = new RunChatBean(options.getRecordTime()+"", value);
                                    list.add(runChatBean);

                                }
                            }else {
                                // Without an index list the reading goes to series 0.
                                List<RunChatBean> list = dataMap.get(0);
                                if (list==null){
                                    list=new LinkedList<>();
                                    dataMap.put(0,list);
                                }
                                list.add(new RunChatBean(options.getRecordTime()+"",value));
                            }
                        }else {
                            for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                                Map<String, String> val = Utils.parseData(entry.getValue().toString());
                                int idx=Double.valueOf(val.get("idx").toString()).intValue();
                                int value=Double.valueOf(val.get("val").toString()).intValue();
                                // All other options only keep idx 0 values; entries with other
                                // indexes are dropped, matching the fragment's single series for
                                // these options.
                                if (idx==0){
                                    List<RunChatBean> list = dataMap.get(idx);
                                    if (list==null){
                                        list=new LinkedList<>();
                                        dataMap.put(idx,list);
                                    }
                                    list.add(new RunChatBean(options.getRecordTime()+"",value));

                                }
                            }
                        }
                    }
                    view.showResults(dataMap);
                }else {
                    //没有数据页面
                    view.showEmpty();
                }
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                view.stopLoading();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                view.stopLoading();
            }
        },
                SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN",null),
                selfexaminationid,body_starttime,body_endtime);

    }
}

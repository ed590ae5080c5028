/*
 * Builds the history-chart pages of a ViewPager, one RunChartFragment per title. Each page gets
 * the same exam id, option name and unit, plus a time window that ends at recordtime. For
 * positions 0 to 3, the window starts one month, three months, six months or one year earlier.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brametra.pocketassistedpat.ui.BodyData.RunChartFragment;
import com.brametra.pocketassistedpat.util.Utils;

/**
* 历史曲线ViewPager
*/

public class RunChartPagerAdapter extends FragmentPagerAdapter{
	private  String[] mTitle;

    private String selfexaminationid;
    private String optionname;
    private String unit;
    private String recordtime;

    /**
     * recordtime is kept as a string and parsed with Long.parseLong for each page, so it must be a
     * plain integer or getItem throws NumberFormatException.
     */
    public RunChartPagerAdapter(FragmentManager fm, String[] title, String optionname, String selfexaminationid,  String unit, String recordtime) {
		super(fm);
		this.mTitle = title;
        this.optionname=optionname;
        this.selfexaminationid=selfexaminationid;
        this. unit=unit;
        this.recordtime=recordtime;
	}

	@Override
	public Fragment getItem(int position) {
		RunChartFragment contentFragment = new RunChartFragment();
        Bundle b=new Bundle();

		// The four branches differ only in which Utils method computes STARTTIME. A position above
		// 3 gets an empty argument Bundle.
		if(position==0){
           b.putString("SELFEXAMINATIONID",selfexaminationid);
            b.putString("OPTIONNAME",optionname);
            b.putString("UNIT",unit);
            b.putString("STARTTIME",Utils.getLastMonth(Long.parseLong(recordtime)));
            b.putString("ENDTIME",recordtime);
		}else if(position==1){
            b.putString("SELFEXAMINATIONID",selfexaminationid);
            b.putString("OPTIONNAME",optionname);
            b.putString("UNIT",unit);
            b.putString("STARTTIME",Utils.getLast3Month(Long.parseLong(recordtime)));
            b.putString("ENDTIME",recordtime);
		}else if(position==2){
            b.putString("SELFEXAMINATIONID",selfexaminationid);
            b.putString("OPTIONNAME",optionname);
            b.putString("UNIT",unit);
            b.putString("STARTTIME",Utils.getLast6Month(Long.parseLong(recordtime)));
            b.putString("ENDTIME",recordtime);
		}else if(position==3){
            b.putString("SELFEXAMINATIONID",selfexaminationid);
            b.putString("OPTIONNAME",optionname);
            b.putString("UNIT",unit);
            b.putString("STARTTIME",Utils.getLastYear(Long.parseLong(recordtime)));
            b.putString("ENDTIME",recordtime);
		}
        contentFragment.setArguments(b);

        return contentFragment;

	}

	@Override
	public int getCount() {
		// The page count comes from the length of the title array, not from the number of windows
		// handled in getItem.
		return mTitle.length;
	}
}

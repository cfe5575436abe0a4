/*
 * Presents twelve months for one year with previous/next year arrows, a this-month button, commit
 * and close, and hands the chosen year and month to the host. The shown year and the selection
 * live in MonthPickAdapter (getYear/setYear, selectYear, selectMonth and the selected item
 * position), while year bounds and click bounds come from the CalendarUtils singleton. Changing
 * the shown year moves the selected year only when the selected month's first day in that year
 * lies within the click bounds.
 */
package com.zentania.calendar.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.calendar.R;
import com.zentania.calendar.adapter.MonthPickAdapter;
import com.zentania.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class MonthPickView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds both the year being shown and the current selection; every onClick branch reads or
     * writes it.
     */
    private MonthPickAdapter mAdapter;

    public MonthPickView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.monthpick_view, this, true);
        findViewById(R.id.linear_bottom).setOnClickListener(this);
        findViewById(R.id.linear_custom_head).setOnClickListener(this);
        TextView todayView = findViewById(R.id.tv_today);
        todayView.setOnClickListener(this);
        todayView.setText("本月");
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.view_out).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_previous).setOnClickListener(this);

        mTextThisYear = findViewById(R.id.tv_this_year);
        mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", CalendarUtils.getInstance().curYear));

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = new MonthPickAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
        // Items are the values 1 to 12 at positions 0 to 11, so a position equals a 0-based
        // Calendar month index.
        List<Integer> list = new ArrayList<>();
        for(int i=1;i<=12;i++){
            list.add(i);
        }
        mAdapter.setData(list);
    }

    private TextView mTextThisYear;
    @Override
    public void onClick(View v) {
        // Also rewrites the shared cur* fields in CalendarUtils, which CalendarView reads too; the
        // selected position and selectMonth both take the 0-based month.
        if(v.getId() == R.id.tv_today){//本月
            GregorianCalendar ca = new GregorianCalendar();
            CalendarUtils.getInstance().curYear = ca.get(GregorianCalendar.YEAR);
            CalendarUtils.getInstance().curMonth = ca.get(GregorianCalendar.MONTH);
            CalendarUtils.getInstance().curDay = ca.get(GregorianCalendar.DAY_OF_MONTH);
            mAdapter.setYear(CalendarUtils.getInstance().curYear);
            mAdapter.selectYear = CalendarUtils.getInstance().curYear;
            mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", CalendarUtils.getInstance().curYear));
            mAdapter.setSelectedItemPosition(CalendarUtils.getInstance().curMonth);
            mAdapter.selectMonth = CalendarUtils.getInstance().curMonth;
            mAdapter.notifyDataSetChanged();
        }else if(v.getId() == R.id.tv_commit){//提交
            if(null != callBack){
                // Day, hour, minute and seconds are always passed as 0; month is selectMonth as
                // the adapter holds it, which this class sets 0-based.
                callBack.commit(mAdapter.selectYear,mAdapter.selectMonth,0,0,0,0);
            }
        }else if(v.getId() == R.id.view_out){//关闭
            if(null != callBack){
                callBack.close();
            }
        }else if(v.getId() == R.id.iv_previous){//上一年
            int year = mAdapter.getYear();
            year--;
            // The shown year cannot go below minYear; selectMonth and the selected position keep
            // their month.
            if(year < CalendarUtils.getInstance().minYear) return;
            mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", year));
            mAdapter.setYear(year);
            mAdapter.notifyDataSetChanged();

            // Day 1 is the first day of the selected month, so the date stays within that month
            // and year. set(year, 2, 1) lands on the first day of month index 2.
            Calendar cal = Calendar.getInstance();
            cal.set(year, mAdapter.getSelectedItemPosition(), 1, 0, 0, 0);
            // Dividing by 1000 drops the milliseconds left from now, giving seconds to compare
            // against the click bounds.
            long dd = cal.getTimeInMillis() / 1000;
            // A bound of 0 means none was given, as DayAdapter reads it.
            if(CalendarUtils.getInstance().getMinClickCalendar() == 0 || CalendarUtils.getInstance().getMaxClickCalendar() == 0
                    || dd >= CalendarUtils.getInstance().getMinClickCalendar() && dd <= CalendarUtils.getInstance().getMaxClickCalendar()){
                // The selected year follows the shown year unless that date lies outside given
                // click bounds. Then the earlier selection stays.
                mAdapter.selectYear = year;
            }
        }else if(v.getId() == R.id.iv_next){//下一年
            int year = mAdapter.getYear();
            year++;
            // Mirrors the previous-year branch, bounded by maxYear instead.
            if(year > CalendarUtils.getInstance().maxYear) return;
            mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", year));
            mAdapter.setYear(year);
            mAdapter.notifyDataSetChanged();

            Calendar cal = Calendar.getInstance();
            cal.set(year, mAdapter.getSelectedItemPosition(), 1, 0, 0,0);
            long dd = cal.getTimeInMillis() / 1000;
            // A bound of 0 means none was given, as DayAdapter reads it.
            if(CalendarUtils.getInstance().getMinClickCalendar() == 0 || CalendarUtils.getInstance().getMaxClickCalendar() == 0
                    || dd >= CalendarUtils.getInstance().getMinClickCalendar() && dd <= CalendarUtils.getInstance().getMaxClickCalendar()){
                mAdapter.selectYear = year;
            }
        }
    }

    /**
     * Null until setCallBack; while null, commit and close taps do nothing.
     */
    private CommitCallBack callBack;

    public void setCallBack(CommitCallBack callBack) {
        this.callBack = callBack;
    }

    public interface CommitCallBack{
        /**
         * Receives the adapter's selected year and month; the remaining arguments are always zeros
         * from this view.
         */
        void commit(int year,int month,int day,int hour,int min,int seconds);
        void close();
    }
}

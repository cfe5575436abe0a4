/*
 * Shows a scrollable list of months, counted twelve per year from CalendarUtils.minYear, with a
 * year header, a today/this-week button, previous/next year arrows, commit and close. All
 * selection state lives in the shared CalendarUtils singleton. setData stores the selection type
 * there and scrolls to the current month. The today button rewrites cur* and the week or range
 * selection, then MonthAdapter redraws. Scrolling and the year arrows keep the header text and
 * MonthAdapter's year in step, and the host learns the outcome only through CommitCallBack, whose
 * methods carry no values.
 */
package com.zentania.calendar.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentania.calendar.R;
import com.zentania.calendar.adapter.MonthAdapter;
import com.zentania.calendar.bean.DayOfMonth;
import com.zentania.calendar.util.CalendarUtils;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * Selection modes compared by equals against CalendarUtils.type; setData stores one of them
     * there, and the today and commit taps branch on it.
     */
    public static String TYPE_DAY = "TYPE_DAY";
    public static String TYPE_DAY_MULTI = "TYPE_DAY_MULTI";
    public static String TYPE_WEEK = "TYPE_WEEK";
    public static String TYPE_RANGE = "TYPE_RANGE";

    private RecyclerView mRecyclerMonth;
    private MonthAdapter mMonthAdapter;
    private TextView mTextThisYear;
    private TextView mTextToday;
    /**
     * Stays null until setCallBack; while null, taps on commit and on the outside area do nothing.
     */
    private CommitCallBack callBack;

    public CalendarView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this, true);
        // Every clickable view goes to this same listener; linear_bottom and linear_custom_head
        // match no branch in onClick, so their taps do nothing there.
        findViewById(R.id.linear_bottom).setOnClickListener(this);
        findViewById(R.id.linear_custom_head).setOnClickListener(this);
        mTextToday = findViewById(R.id.tv_today);
        mTextToday.setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.view_out).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_previous).setOnClickListener(this);

        mTextThisYear = findViewById(R.id.tv_this_year);
        // The header starts at CalendarUtils.curYear and is later rewritten by scrolling, the
        // arrows and the today button.
        mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", CalendarUtils.getInstance().curYear));

        mRecyclerMonth = findViewById(R.id.recycler_month);
        mMonthAdapter = new MonthAdapter(context);
        mRecyclerMonth.setAdapter(mMonthAdapter);
    }

    /**
     * An empty or null type falls back to TYPE_DAY, and the list is handed to MonthAdapter before
     * scrolling so the target position can exist.
     */
    public void setData(List<DayOfMonth> list, String type) {
        if (null == mMonthAdapter || null == mRecyclerMonth) return;

        if (TextUtils.isEmpty(type)) {
            type = TYPE_DAY;
        }
        // Stored in the shared singleton so later taps in onClick branch on the same mode.
        CalendarUtils.getInstance().type = type;
        if (type.equals(TYPE_DAY) || type.equals(TYPE_DAY_MULTI)) {
            mTextToday.setText("今日");
        } else if (type.equals(TYPE_WEEK)) {
            mTextToday.setText("本周");
        } else if (type.equals(TYPE_RANGE)) {
            mTextToday.setText("今日");
        }

        mMonthAdapter.setData(list);
        // Items run twelve per year from minYear with 0-based months, so with curYear − minYear =
        // 3 and curMonth = 4 the list opens at position 3 × 12 + 4 = 40.
        int yearDiff = CalendarUtils.getInstance().curYear - CalendarUtils.getInstance().minYear;
        RecyclerView.LayoutManager layoutManager = mRecyclerMonth.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(yearDiff * 12 + CalendarUtils.getInstance().curMonth, 0);
        }
        // On every scroll state change the year is recomputed from the first visible item, e.g.
        // item 27 gives 27 / 12 = 2, so minYear + 2, and both the adapter and the header follow
        // it.
        mRecyclerMonth.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int yearDiff = 0;
                // Integer division already yields 0 for item 0, and also for NO_POSITION (−1) when
                // nothing is visible.
                if (firstItem != 0) {
                    yearDiff = firstItem / 12;
                }
                int year = CalendarUtils.getInstance().minYear + yearDiff;
                mMonthAdapter.setYear(year);
                mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", year));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_today) {
            // Resets cur* in CalendarUtils to the device's current date, then jumps the list to
            // that month with the same position formula as setData.
            GregorianCalendar ca = new GregorianCalendar();
            CalendarUtils.getInstance().curYear = ca.get(GregorianCalendar.YEAR);
            CalendarUtils.getInstance().curMonth = ca.get(GregorianCalendar.MONTH);
            CalendarUtils.getInstance().curDay = ca.get(GregorianCalendar.DAY_OF_MONTH);
            mMonthAdapter.setYear(CalendarUtils.getInstance().curYear);
            mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", CalendarUtils.getInstance().curYear));
            CalendarUtils.getInstance().getStartCalendar().set(CalendarUtils.getInstance().curYear, CalendarUtils.getInstance().curMonth, CalendarUtils.getInstance().curDay);
            int yearDiff = CalendarUtils.getInstance().curYear - CalendarUtils.getInstance().minYear;
            RecyclerView.LayoutManager layoutManager = mRecyclerMonth.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(yearDiff * 12 + CalendarUtils.getInstance().curMonth, 0);
            }

            // In week mode the selection becomes the week of year of the start calendar just set
            // to today.
            if (CalendarUtils.getInstance().type.equals(TYPE_WEEK)) {
                int weekOfYear = CalendarUtils.getInstance().getStartCalendar().get(GregorianCalendar.WEEK_OF_YEAR);
                CalendarUtils.getInstance().selectedYear = CalendarUtils.getInstance().curYear;
                CalendarUtils.getInstance().selectedMonth = CalendarUtils.getInstance().curMonth;
                CalendarUtils.getInstance().selectedWeekOfYear = weekOfYear;
            } else if (CalendarUtils.getInstance().type.equals(TYPE_RANGE)) {
                // With a start and no end, today closes the range; in any other state (no start,
                // or a full range) today starts a new range with no end.
                if (null != CalendarUtils.getInstance().getStartRangeCalendar() && null == CalendarUtils.getInstance().getEndRangeCalendar()) {
                    GregorianCalendar otherClick = new GregorianCalendar();
                    // Hour, minute and second are zeroed but milliseconds stay from now; the
                    // comparisons divide by 1000 so they work at second granularity.
                    otherClick.set(CalendarUtils.getInstance().curYear, CalendarUtils.getInstance().curMonth, CalendarUtils.getInstance().curDay, 0, 0, 0);
                    // If the existing start is at or after today, the two are swapped so start
                    // never lies after end; e.g. start on day 10 and today on day 5 gives start 5
                    // and end 10.
                    if (CalendarUtils.getInstance().getStartRangeCalendar().getTimeInMillis() / 1000 >= otherClick.getTimeInMillis() / 1000) {
                        CalendarUtils.getInstance().setEndRangeCalendar(CalendarUtils.getInstance().getStartRangeCalendar());
                        CalendarUtils.getInstance().setStartRangeCalendar(otherClick);
                    } else {
                        CalendarUtils.getInstance().setEndRangeCalendar(otherClick);
                    }
                } else {
                    GregorianCalendar otherClick = new GregorianCalendar();
                    otherClick.set(CalendarUtils.getInstance().curYear, CalendarUtils.getInstance().curMonth, CalendarUtils.getInstance().curDay, 0, 0, 0);
                    CalendarUtils.getInstance().setStartRangeCalendar(otherClick);
                    CalendarUtils.getInstance().setEndRangeCalendar(null);
                }
            }
            // Redraws every month so the new cur*, week or range state shows.
            mMonthAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tv_commit) {
            // commit passes no values; the selection is whatever CalendarUtils holds at this
            // point, after the range adjustment below.
            if (null != callBack) {
                // A range with only a start becomes a one-day range with end equal to start; with
                // no start at all the commit is refused with a short toast.
                if (CalendarUtils.getInstance().type.equals(TYPE_RANGE) && (null == CalendarUtils.getInstance().getEndRangeCalendar() || null == CalendarUtils.getInstance().getStartRangeCalendar())) {
                    if (null == CalendarUtils.getInstance().getStartRangeCalendar()) {
                        Toast.makeText(getContext(), "请选择一个可用区间", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        CalendarUtils.getInstance().setEndRangeCalendar(CalendarUtils.getInstance().getStartRangeCalendar());
                    }
                }
                callBack.commit();
            }
        } else if (v.getId() == R.id.view_out) {
            if (null != callBack) {
                callBack.close();
            }
        } else if (v.getId() == R.id.iv_previous) {
            // The arrows step from MonthAdapter's year, not the header text, and stop at minYear
            // and maxYear; the list jumps to January of the new year, e.g. year = minYear + 2
            // scrolls to item 24.
            int year = mMonthAdapter.getYear();
            year--;
            if (year < CalendarUtils.getInstance().minYear) return;

            mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", year));
            int yearDiff = year - CalendarUtils.getInstance().minYear;
            RecyclerView.LayoutManager layoutManager = mRecyclerMonth.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(yearDiff * 12, 0);
            }
            mMonthAdapter.setYear(year);
        } else if (v.getId() == R.id.iv_next) {
            int year = mMonthAdapter.getYear();
            year++;
            if (year > CalendarUtils.getInstance().maxYear) return;

            mTextThisYear.setText(String.format(Locale.getDefault(), "%d年", year));
            int yearDiff = year - CalendarUtils.getInstance().minYear;
            RecyclerView.LayoutManager layoutManager = mRecyclerMonth.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(yearDiff * 12, 0);
            }
            mMonthAdapter.setYear(year);
        }
    }

    public void setCallBack(CommitCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * close answers a tap on view_out; commit follows the range check in onClick.
     */
    public interface CommitCallBack {
        void close();

        void commit();
    }
}

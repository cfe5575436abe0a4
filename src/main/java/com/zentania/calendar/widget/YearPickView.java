/*
 * Shows a page of twelve consecutive years in a list. Previous and next buttons move one page at a
 * time, and a commit button reports the adapter's selected year to a CommitCallBack. The page
 * index timeSection is kept in a field and turned into years by multiplying it by twelve. The
 * today button also writes the current date into the shared CalendarUtils singleton, which
 * TimePickView reads when it is built.
 */
package com.zentania.calendar.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.calendar.R;
import com.zentania.calendar.adapter.YearPickAdapter;
import com.zentania.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class YearPickView extends LinearLayout implements View.OnClickListener {

    private YearPickAdapter mAdapter;
    private CommitCallBack callBack;
    /**
     * Index of the page on screen; page n covers the years 12n to 12n+11.
     */
    private int timeSection;

    public YearPickView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.monthpick_view, this, true);
        findViewById(R.id.linear_bottom).setOnClickListener(this);
        // The header and bottom panel get listeners so taps on them are consumed without matching
        // any branch in onClick.
        findViewById(R.id.linear_custom_head).setOnClickListener(this);
        TextView tvToday = findViewById(R.id.tv_today);
        tvToday.setOnClickListener(this);
        tvToday.setText("今年");
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.view_out).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_previous).setOnClickListener(this);
        TextView tvThisYrar = findViewById(R.id.tv_this_year);
        tvThisYrar.setText("年份选择");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mAdapter = new YearPickAdapter(context));
        int curYear = CalendarUtils.getInstance().curYear;
        // For example, a curYear of 2024 gives 2024 / 12 = 168, so the first page lists 2016 to
        // 2027 and includes the current year.
        timeSection = curYear == 0 ? 0 : curYear / 12;
        List<Integer> data = new ArrayList<>();
        // Builds the twelve years of the page in ascending order and replaces the adapter's data
        // with them.
        for (int i = timeSection * 12; i < (timeSection * 12 + 12); i++) {
            data.add(i);
        }
        mAdapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_today) {
            GregorianCalendar calendar = new GregorianCalendar();
            // Writing into the singleton changes the current date seen by any code that reads
            // CalendarUtils afterwards, not just this view.
            CalendarUtils.getInstance().curYear = calendar.get(Calendar.YEAR);
            CalendarUtils.getInstance().curMonth = calendar.get(Calendar.MONTH);
            CalendarUtils.getInstance().curDay = calendar.get(Calendar.DAY_OF_MONTH);
            int curYear = CalendarUtils.getInstance().curYear;
            // The year is passed to the adapter and the page is recomputed so that the year is on
            // screen.
            mAdapter.setYear(curYear);
            timeSection = curYear == 0 ? 0 : curYear / 12;
            List<Integer> data = new ArrayList<>();
            for (int i = timeSection * 12; i < (timeSection * 12 + 12); i++) {
                data.add(i);
            }
            mAdapter.setData(data);
        } else if (v.getId() == R.id.tv_commit) {
            if (callBack != null) {
                // Only the year is reported; month, day and time are sent as zero.
                callBack.commit(mAdapter.getYear(), 0, 0,0, 0, 0);
            }
        } else if (v.getId() == R.id.view_out) {
            if (callBack != null) {
                callBack.close();
            }
        } else if (v.getId() == R.id.iv_previous) {
            // The page index has no bounds; from page 0 the previous button shows -12 to -1.
            timeSection = timeSection - 1;
            List<Integer> data = new ArrayList<>();
            for (int i = timeSection * 12; i < (timeSection * 12 + 12); i++) {
                data.add(i);
            }
            mAdapter.setData(data);
        } else if (v.getId() == R.id.iv_next) {
            // Moves forward one page; for example, page 168 becomes 169 and shows 2028 to 2039.
            timeSection = timeSection + 1;
            List<Integer> data = new ArrayList<>();
            for (int i = timeSection * 12; i < (timeSection * 12 + 12); i++) {
                data.add(i);
            }
            mAdapter.setData(data);
        }
    }

    public void setCallBack(CommitCallBack callBack) {
        this.callBack = callBack;
    }

    public interface CommitCallBack {
        void commit(int year, int month, int day, int hour, int minute, int second);

        void close();
    }
}

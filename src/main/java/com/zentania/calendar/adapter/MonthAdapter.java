/*
 * Lists months, each row with a title and a nested grid of days driven by a fresh DayAdapter. Each
 * bind builds that DayAdapter for the row's month, with a callback that updates the shared
 * CalendarUtils selection. The callback then calls notifyDataSetChanged on this adapter, which
 * rebinds every month, so highlights in all grids follow the new state.
 */
package com.zentania.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentania.calendar.R;
import com.zentania.calendar.base.BaseRecyclerAdapter;
import com.zentania.calendar.bean.DayOfMonth;
import com.zentania.calendar.listenner.CalendarCallBack;
import com.zentania.calendar.util.CalendarUtils;

import java.util.List;

public class MonthAdapter extends BaseRecyclerAdapter<DayOfMonth> {

    /**
     * Starts at the shared curYear; onBind takes the year from each item, not from this field.
     */
    private int year = CalendarUtils.getInstance().curYear;

    public MonthAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MonthViewHolder(LayoutInflater.from(context).inflate(R.layout.item_month, parent, false));
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int pos, final DayOfMonth monthOfYear) {
        if (holder == null) {
            return;
        }
        MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
        // Only the title of month 0 uses theme_color; every other month title uses calendar_title.
        if (monthOfYear.month == 0) {
            monthViewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            monthViewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.calendar_title));
        }
        // Months are zero-based, so month 0 is shown as 1月 and month 11 as 12月.
        monthViewHolder.tvTime.setText(monthOfYear.year + "年" + (monthOfYear.month + 1) + "月");
        DayAdapter dayAdapter = new DayAdapter(context, monthOfYear.month, new CalendarCallBack() {
            @Override
            public void click(int year, int month, int day) {
                // Single-day selection is stored by moving the shared start calendar to the
                // clicked day; DayAdapter compares against it when rebinding.
                CalendarUtils.getInstance().getStartCalendar().set(year, month, day);
                notifyDataSetChanged();
            }

            @Override
            public void clickMulti(int year, int month, int day) {
                // Toggles the day key (year-month-day, zero-based month) in the shared list: an
                // existing entry is removed, otherwise the key is appended. Clicking the same day
                // twice therefore leaves the list as it was.
                List<String> list = CalendarUtils.getInstance().getCalendarList();
                String s = year + "-" + month + "-" + day;
                boolean select = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(s)) {
                        list.remove(i);
                        select = true;
                        break;
                    }
                }
                if (!select) {
                    list.add(s);
                }
                CalendarUtils.getInstance().setCalendarList(list);
                notifyDataSetChanged();
            }

            @Override
            public void clickWeek(int year, int month, int day) {
                CalendarUtils.getInstance().getStartCalendar().set(year, month, day);
                notifyDataSetChanged();
            }

            @Override
            public void clickRange() {
                notifyDataSetChanged();
            }
        });
        // Each bind replaces the nested adapter, so a recycled row drops the previous month's grid
        // and shows only this month's days.
        dayAdapter.setData(monthOfYear.dayList);
        monthViewHolder.recyclerDay.setAdapter(dayAdapter);
    }

    public class MonthViewHolder extends BaseRecyclerAdapter<DayOfMonth>.Holder {
        RecyclerView recyclerDay;
        TextView tvTime;

        public MonthViewHolder(View itemView) {
            super(itemView);
            recyclerDay = itemView.findViewById(R.id.recycler_day);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}

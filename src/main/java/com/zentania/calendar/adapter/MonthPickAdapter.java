/*
 * Shows a grid of month labels for one year and records the user's choice in selectMonth and
 * selectYear. Selection is tracked by adapter position, and that position is also used as the
 * zero-based month when checking the shared click bounds, so item order must follow month order.
 * When both bounds are non-zero, a month is enabled only if its first day at midnight, in seconds,
 * lies within them. A zero bound enables every month.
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
import com.zentania.calendar.util.CalendarUtils;

import java.util.GregorianCalendar;
import java.util.Locale;

public class MonthPickAdapter extends BaseRecyclerAdapter<Integer> {

    private int year = CalendarUtils.getInstance().curYear;
    /**
     * Starts at the shared curMonth and is used as a position. Only the position is compared, so
     * changing the year with setYear keeps the same slot highlighted.
     */
    private int selectedItemPosition = CalendarUtils.getInstance().curMonth;
    /**
     * Public copies of the last chosen month position and year. They are set only by clicks and
     * start equal to the selection fields.
     */
    public int selectMonth = selectedItemPosition;
    public int selectYear = year;
    /**
     * Reused by every bounded bind; each item overwrites its fields.
     */
    private GregorianCalendar calendar;

    public void setYear(int year) {
        this.year = year;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    public int getYear() {
        return year;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public MonthPickAdapter(Context context) {
        super(context);
        calendar = new GregorianCalendar();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MonthViewHolder(LayoutInflater.from(context).inflate(R.layout.item_month_pick, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int pos, Integer i) {
        if (holder == null) {
            return;
        }
        MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
        // The label comes from the item value padded to two digits; for example, 3 becomes 03月.
        monthViewHolder.textView.setText(String.format(Locale.getDefault(), "%02d月", i));
        if (CalendarUtils.getInstance().getMinClickCalendar() == 0
                || CalendarUtils.getInstance().getMaxClickCalendar() == 0) {
            if (selectedItemPosition == pos) {
                monthViewHolder.textView.setBackgroundResource(R.drawable.bg_blue_selected);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                monthViewHolder.textView.setBackgroundResource(R.color.white);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_title));
            }
            // A click moves the highlight to this position, records it with the current year, and
            // rebinds all items so the old highlight is cleared.
            monthViewHolder.itemView.setOnClickListener(v -> {
                setSelectedItemPosition(pos);
                selectMonth = pos;
                selectYear = getYear();
                notifyDataSetChanged();
            });
        } else {
            // Only the first day of the month is tested, so a month whose first day lies before
            // the minimum is disabled even if later days fall inside the bounds. The division
            // drops milliseconds left from construction.
            calendar.set(getYear(), pos, 1, 0, 0, 0);
            long time = calendar.getTimeInMillis() / 1000;
            if (time >= CalendarUtils.getInstance().getMinClickCalendar()
                    && time <= CalendarUtils.getInstance().getMaxClickCalendar()) {
                if (selectedItemPosition == pos) {
                    monthViewHolder.textView.setBackgroundResource(R.drawable.bg_blue_selected);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    monthViewHolder.textView.setBackgroundResource(R.color.white);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_title));
                }
                monthViewHolder.itemView.setOnClickListener(v -> {
                    setSelectedItemPosition(pos);
                    selectMonth = pos;
                    notifyDataSetChanged();
                    selectYear = getYear();
                });
            } else {
                monthViewHolder.textView.setBackgroundResource(R.color.white);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day_other));
                // The empty listener replaces any listener a recycled holder carried, so disabled
                // months ignore taps.
                monthViewHolder.itemView.setOnClickListener(v -> {
                });
            }
        }
    }

    public class MonthViewHolder extends BaseRecyclerAdapter<DayOfMonth>.Holder {
        TextView textView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_custom);
        }
    }
}

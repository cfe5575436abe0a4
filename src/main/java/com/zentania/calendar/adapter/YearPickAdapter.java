/*
 * Shows a list of years, highlights the one held in year, and changes it on click. When both
 * shared click bounds are non-zero, a year is enabled only if January 1 at midnight, in seconds,
 * lies within them; a zero bound enables every year. Each click calls notifyDataSetChanged so both
 * the old and the new selected items repaint.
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

public class YearPickAdapter extends BaseRecyclerAdapter<Integer> {

    /**
     * The selected year is compared by value with each item, so the highlight follows the year
     * itself rather than a position. It starts at the shared curYear.
     */
    private int year = CalendarUtils.getInstance().curYear;
    private GregorianCalendar calendar;

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    public YearPickAdapter(Context context) {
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
        monthViewHolder.textView.setText(String.format(Locale.getDefault(), "%d年", i));
        if (CalendarUtils.getInstance().getMinClickCalendar() == 0
                || CalendarUtils.getInstance().getMaxClickCalendar() == 0) {
            // Comparing the int field with the Integer item unboxes the item; a null item would
            // throw here.
            if (year == i) {
                monthViewHolder.textView.setBackgroundResource(R.drawable.bg_blue_selected);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                monthViewHolder.textView.setBackgroundResource(R.color.white);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_title));
            }
            // Clicking sets the selected year to this item and rebinds the list to move the
            // highlight.
            monthViewHolder.itemView.setOnClickListener(v -> {
                setYear(i);
                notifyDataSetChanged();
            });
        } else {
            // Only January 1 is checked, so a year that starts before the minimum is disabled even
            // when later months fall within the bounds. The division drops milliseconds left from
            // construction.
            calendar.set(i, 0, 1, 0, 0, 0);
            long time = calendar.getTimeInMillis() / 1000;
            if (time >= CalendarUtils.getInstance().getMinClickCalendar()
                    && time <= CalendarUtils.getInstance().getMaxClickCalendar()) {
                if (year == i) {
                    monthViewHolder.textView.setBackgroundResource(R.drawable.bg_blue_selected);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    monthViewHolder.textView.setBackgroundResource(R.color.white);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_title));
                }
                monthViewHolder.itemView.setOnClickListener(v -> {
                    setYear(i);
                    notifyDataSetChanged();
                });
            } else {
                monthViewHolder.textView.setBackgroundResource(R.color.white);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day_other));
                // The empty listener replaces any listener a recycled holder carried, so disabled
                // years ignore taps.
                monthViewHolder.itemView.setOnClickListener(v -> {
                });
            }
        }
    }

    /**
     * Holder for one year label; it inflates the same item_month_pick layout as the month picker
     * and reads the tv_custom text view.
     */
    public class MonthViewHolder extends BaseRecyclerAdapter<DayOfMonth>.Holder {
        TextView textView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_custom);
        }
    }
}

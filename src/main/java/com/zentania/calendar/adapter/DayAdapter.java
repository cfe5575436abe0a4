/*
 * Renders one month's grid of day cells and turns clicks into selection changes for four modes,
 * chosen by the shared CalendarUtils.getInstance().type: single day, several days, week, or date
 * range. onBind first decides whether a day may be clicked by comparing its midnight time in
 * seconds with the shared minimum and maximum click bounds; a zero bound turns that check off.
 * handlerData then paints the cell from the shared selection state and installs a click listener.
 * The listener updates that state, directly for week and range modes and through the callback for
 * single and multi modes, then calls the CalendarCallBack. MonthAdapter's callback rebinds every
 * month so all cells repaint from the new state.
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
import com.zentania.calendar.bean.Day;
import com.zentania.calendar.bean.DayOfMonth;
import com.zentania.calendar.listenner.CalendarCallBack;
import com.zentania.calendar.util.CalendarUtils;
import com.zentania.calendar.widget.CalendarView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayAdapter extends BaseRecyclerAdapter<Day> {

    /**
     * Zero-based month this grid belongs to, matching day.month; cells whose month differs are
     * leading or trailing days of neighbouring months. They are drawn in calendar_day_other and,
     * except in week mode, are not clickable.
     */
    private final int month;
    /**
     * Scratch flag cleared at the start of each onBind and set by handlerData when the cell is
     * clickable. It is copied into a final local before the listener is built, because the next
     * bind overwrites the field.
     */
    private boolean needClick = false;
    private final CalendarCallBack callBack;
    /**
     * Reused by every onBind for the click-bound check, so its fields hold whatever the last bound
     * day set.
     */
    private final GregorianCalendar calendar;

    public DayAdapter(Context context, int month, CalendarCallBack callBack) {
        super(context);
        this.calendar = new GregorianCalendar();
        this.month = month;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MonthViewHolder(LayoutInflater.from(context).inflate(R.layout.item_day, parent, false));
    }

    /**
     * Fills the label, then routes the cell. If either click bound is zero, every day goes to
     * handlerData. Otherwise only days whose midnight time lies inside [min, max] in seconds do,
     * and the rest are painted white with gray text. Example: with both bounds set, a day whose
     * midnight second count is one below min takes the disabled branch.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int pos, final Day day) {
        if (holder == null) {
            return;
        }
        MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
        monthViewHolder.textView.setText(String.valueOf(day.day));
        // Cleared here so a value left by an earlier bind cannot reach this cell; the disabled
        // branch below never sets it.
        needClick = false;

        if (CalendarUtils.getInstance().getMinClickCalendar() == 0
                || CalendarUtils.getInstance().getMaxClickCalendar() == 0) {
            //走下面逻辑
            handlerData(day, monthViewHolder);
        } else {
            // set leaves MILLISECOND as it was when the calendar was created, so the division by
            // 1000 drops those leftover milliseconds and compares whole seconds with the bounds.
            calendar.set(day.year, day.month, day.day, 0, 0, 0);
            long time = calendar.getTimeInMillis() / 1000;
            if (time >= CalendarUtils.getInstance().getMinClickCalendar()
                    && time <= CalendarUtils.getInstance().getMaxClickCalendar()) {
                //走下面逻辑
                handlerData(day, monthViewHolder);
            } else {
                monthViewHolder.textView.setBackgroundResource(R.color.white);
                monthViewHolder.itemView.setBackgroundResource(R.color.white);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day_other));
                // An empty listener replaces any listener a recycled holder carried, so tapping a
                // disabled day does nothing.
                monthViewHolder.itemView.setOnClickListener(v -> {

                });
            }
        }
    }

    /**
     * Paints the cell for the active mode and sets needClick, then every path reaches the shared
     * listener at the bottom. A type matching none of the four constants paints nothing here and
     * leaves needClick false, so the cell ignores clicks.
     */
    private void handlerData(final Day day, MonthViewHolder monthViewHolder) {
        if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_DAY)) {
            if (month == day.month) {
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day));
                needClick = true;
                // In single-day mode the chosen day is held in getStartCalendar(). A cell is
                // highlighted when its year, zero-based month and day all match it, and only
                // in-month cells reach this test.
                boolean yearIsToday = CalendarUtils.getInstance().getStartCalendar().get(Calendar.YEAR) == day.year;
                boolean monthIsToday = CalendarUtils.getInstance().getStartCalendar().get(Calendar.MONTH) == day.month;
                boolean dayIsToday = CalendarUtils.getInstance().getStartCalendar().get(Calendar.DAY_OF_MONTH) == day.day;
                if (yearIsToday && monthIsToday && dayIsToday) {
                    monthViewHolder.textView.setBackgroundResource(R.drawable.day_bg_blue);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    monthViewHolder.textView.setBackgroundResource(R.color.white);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day));
                }
            } else {
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day_other));
            }
        } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_DAY_MULTI)) {
            if (month == day.month) {
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day));
                needClick = true;
                monthViewHolder.textView.setBackgroundResource(R.color.white);
                // Each stored entry has the form year-month-day with a zero-based month, as built
                // by MonthAdapter.clickMulti; day 15 of month 0 is stored as year-0-15. The scan
                // stops at the first match, and each non-matching entry resets the cell to white,
                // so an empty list leaves the white background set above.
                for (int i = 0; i < CalendarUtils.getInstance().getCalendarList().size(); i++) {
                    final String[] s = CalendarUtils.getInstance().getCalendarList().get(i).split("-");
                    final int year = Integer.parseInt(s[0]);
                    // This local shadows the month field inside the loop, so the comparison below
                    // uses the parsed value, not this grid's month.
                    final int month = Integer.parseInt(s[1]);
                    final int dayOfYear = Integer.parseInt(s[2]);
                    boolean yearIsToday = year == day.year;
                    boolean monthIsToday = month == day.month;
                    boolean dayIsToday = dayOfYear == day.day;
                    if (yearIsToday && monthIsToday && dayIsToday) {
                        monthViewHolder.textView.setBackgroundResource(R.drawable.day_bg_blue);
                        monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    } else {
                        monthViewHolder.textView.setBackgroundResource(R.color.white);
                        monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day));
                    }
                }
            } else {
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day_other));
            }
        } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_WEEK)) {
            // Week mode makes every cell clickable, including other-month cells. It highlights the
            // whole item when the cell's showYear and week equal the stored selectedYear and
            // selectedWeekOfYear, so every cell of the chosen week gets bg_blue_range.
            needClick = true;
            boolean yearIsToday = CalendarUtils.getInstance().selectedYear == day.showYear;
            // Despite the name, this compares the week of year.
            boolean monthIsToday = CalendarUtils.getInstance().selectedWeekOfYear == day.week;
            if (yearIsToday && monthIsToday) {
                monthViewHolder.itemView.setBackgroundResource(R.drawable.bg_blue_range);
            } else {
                monthViewHolder.itemView.setBackgroundResource(R.color.white);
            }
            if (month == day.month) {
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day));
            } else {
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day_other));
            }
        } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_RANGE)) {
            // Text color for range cells: calendar_day for this month's days, calendar_day_other
            // for neighbours. The branches below reuse it instead of deciding again.
            int gray = R.color.calendar_day_other;
            if (month == day.month) {
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day));
                needClick = true;
                gray = R.color.calendar_day;
            } else {
                monthViewHolder.textView.setBackgroundResource(R.color.white);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.calendar_day_other));
            }
            monthViewHolder.itemView.setBackgroundResource(R.color.white);
            // With both ends set, a cell is in range when start <= time <= end in seconds and it
            // belongs to this month. Other-month cells never get range styling, even when their
            // date lies inside the range.
            if (CalendarUtils.getInstance().getStartRangeCalendar() != null
                    && CalendarUtils.getInstance().getEndRangeCalendar() != null) {
                GregorianCalendar dayCalendar = new GregorianCalendar();
                dayCalendar.set(day.year, day.month, day.day, 0, 0, 0);
                long time = dayCalendar.getTimeInMillis() / 1000;
                long startTime = CalendarUtils.getInstance().getStartRangeCalendar().getTimeInMillis() / 1000;
                long endTime = CalendarUtils.getInstance().getEndRangeCalendar().getTimeInMillis() / 1000;
                if (time - startTime >= 0 && endTime - time >= 0 && month == day.month) {
                    // Start equal to end is a one-day range. It is drawn as a single filled day
                    // with a plain white item, without the start or end connector backgrounds.
                    if (time == startTime && time == endTime) {
                        monthViewHolder.textView.setBackgroundResource(R.drawable.day_bg_blue);
                        monthViewHolder.itemView.setBackgroundResource(R.color.white);
                        monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                    } else if (time == startTime) {
                        monthViewHolder.textView.setBackgroundResource(R.drawable.day_bg_blue);
                        monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                        monthViewHolder.itemView.setBackgroundResource(R.drawable.day_bg_start_blue);
                    } else if (time == endTime) {
                        monthViewHolder.textView.setBackgroundResource(R.drawable.day_bg_blue);
                        monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                        monthViewHolder.itemView.setBackgroundResource(R.drawable.day_bg_end_blue);
                    } else {
                        monthViewHolder.textView.setBackgroundResource(R.color.translation);
                        monthViewHolder.itemView.setBackgroundResource(R.drawable.bg_blue_range);
                        monthViewHolder.textView.setTextColor(context.getResources().getColor(gray));
                    }
                } else {
                    monthViewHolder.textView.setBackgroundResource(R.color.white);
                    monthViewHolder.itemView.setBackgroundResource(R.color.white);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(gray));
                }
            } else if (CalendarUtils.getInstance().getStartRangeCalendar() != null) {
                boolean yearIsToday = CalendarUtils.getInstance().getStartRangeCalendar().get(Calendar.YEAR) == day.year;
                boolean monthIsToday = CalendarUtils.getInstance().getStartRangeCalendar().get(Calendar.MONTH) == day.month;
                boolean dayIsToday = CalendarUtils.getInstance().getStartRangeCalendar().get(Calendar.DAY_OF_MONTH) == day.day;
                if (yearIsToday && monthIsToday && dayIsToday && month == day.month) {
                    monthViewHolder.textView.setBackgroundResource(R.drawable.day_bg_blue);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    monthViewHolder.textView.setBackgroundResource(R.color.white);
                    monthViewHolder.textView.setTextColor(context.getResources().getColor(gray));
                }
            } else {
                monthViewHolder.textView.setBackgroundResource(R.color.white);
                monthViewHolder.textView.setTextColor(context.getResources().getColor(gray));
            }
        }
        // The lambda needs a final value; reading the field at click time would give whatever a
        // later bind left there.
        final boolean needClickTemp = needClick;
        monthViewHolder.itemView.setOnClickListener(v -> {
            // Clicks do nothing when the cell was not made clickable or no callback was given.
            if (needClickTemp && callBack != null) {
                if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_DAY)) {
                    callBack.click(day.year, day.month, day.day);
                } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_DAY_MULTI)) {
                    callBack.clickMulti(day.year, day.month, day.day);
                } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_WEEK)) {
                    // The week selection is written to shared state before the callback, so the
                    // rebind it triggers already sees the new week.
                    CalendarUtils.getInstance().selectedYear = day.showYear;
                    CalendarUtils.getInstance().selectedMonth = day.showMonth;
                    CalendarUtils.getInstance().selectedWeekOfYear = day.week;
                    callBack.clickWeek(day.year, day.month, day.day);
                } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_RANGE)) {
                    // Range clicks run as a cycle. The first click sets start. The second sets
                    // end, swapping if needed so start is never after end. A third click, with
                    // both set, moves start to the clicked day and clears end, which begins a new
                    // range.
                    if (CalendarUtils.getInstance().getStartRangeCalendar() == null) {
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.set(day.year, day.month, day.day, 0, 0, 0);
                        CalendarUtils.getInstance().setStartRangeCalendar(gregorianCalendar);
                    } else if (CalendarUtils.getInstance().getStartRangeCalendar() != null
                            && CalendarUtils.getInstance().getEndRangeCalendar() == null) {
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.set(day.year, day.month, day.day, 0, 0, 0);
                        // Example: with start on day 20 and a click on day 10 of the same month,
                        // start has more seconds, so the old start object becomes the end and the
                        // clicked day becomes the start. A click on the start day itself also
                        // takes this branch and gives a one-day range.
                        if (CalendarUtils.getInstance().getStartRangeCalendar().getTimeInMillis() / 1000
                                >= gregorianCalendar.getTimeInMillis() / 1000) {
                            CalendarUtils.getInstance().setEndRangeCalendar(CalendarUtils.getInstance().getStartRangeCalendar());
                            CalendarUtils.getInstance().setStartRangeCalendar(gregorianCalendar);
                        } else {
                            CalendarUtils.getInstance().setEndRangeCalendar(gregorianCalendar);
                        }
                    } else if (CalendarUtils.getInstance().getStartRangeCalendar() != null
                            && CalendarUtils.getInstance().getEndRangeCalendar() != null) {
                        // Changes the existing start calendar in place instead of creating a new
                        // one, then clears the end so the next click completes the new range.
                        CalendarUtils.getInstance().getStartRangeCalendar().set(day.year, day.month, day.day, 0, 0, 0);
                        CalendarUtils.getInstance().setEndRangeCalendar(null);
                    }
                    // The range state is already updated at this point, so the callback only has
                    // to trigger a repaint.
                    callBack.clickRange();
                }
            }
        });
    }

    /**
     * Holder for one day cell: textView is the day label inside item_day, and itemView carries the
     * range and week backgrounds.
     */
    public class MonthViewHolder extends BaseRecyclerAdapter<DayOfMonth>.Holder {
        TextView textView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_custom);
        }
    }
}

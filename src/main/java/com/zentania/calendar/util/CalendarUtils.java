/*
 * Process-wide singleton holding calendar state: today's date, the selection, range ends, click
 * bounds and a list of strings. It also builds month grids. init reads the clock and resets
 * selection and range state. getStartCalendar builds its calendar lazily from curYear, curMonth
 * and curDay, which stay 0 until init runs. getYearMonth lays out one month as Monday-first rows,
 * padded with days from the neighbouring months. Months are 0-based as in java.util.Calendar.
 */
package com.zentania.calendar.util;

import com.zentania.calendar.bean.Day;
import com.zentania.calendar.bean.DayOfMonth;
import com.zentania.calendar.widget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarUtils {

    /**
     * Clock values captured by init. curMonth is 0-based.
     */
    public int curYear, curMonth, curDay, curHour, curMinute, curSecond;
    /**
     * A value of -1 means nothing is selected. init resets these fields to -1.
     */
    public int selectedYear = -1;
    public int selectedMonth = -1;
    public int selectedWeekOfYear = -1;
    public int minYear, minMonth, minDay, maxYear, maxMonth, maxDay;
    public String type = CalendarView.TYPE_DAY;
    private List<String> calendarList = new ArrayList<>();

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that creation happen only once.
     */
    private static final class InstanceHolder {
        static final CalendarUtils instance = new CalendarUtils();
    }

    public static CalendarUtils getInstance() {
        return InstanceHolder.instance;
    }

    public void init() {
        Calendar calendar = Calendar.getInstance();
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH);
        curDay = calendar.get(Calendar.DAY_OF_MONTH);
        curHour = calendar.get(Calendar.HOUR_OF_DAY);
        curMinute = calendar.get(Calendar.MINUTE);
        curSecond = calendar.get(Calendar.SECOND);
        // Cleared so that the next getStartCalendar call rebuilds it from the freshly read date.
        startCalendar = null;
        startRangeCalendar = null;
        endRangeCalendar = null;
        selectedYear = -1;
        selectedMonth = -1;
        selectedWeekOfYear = -1;
        minClickCalendar = 0;
        maxClickCalendar = 0;
    }

    public String getMonthName(int month) {
        String[] monthStrArr = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        // month must be 0 to 11, or the array access throws.
        return monthStrArr[month];
    }

    public int getMonthDay(int year, int month) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Maps Calendar weekday constants to 1 for Monday through 7 for Sunday. Any other value gives
     * 0.
     */
    private int weekTrans(int week) {
        switch (week) {
            case Calendar.SUNDAY:
                return 7;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return 0;
        }
    }


    public DayOfMonth getYearMonth(int year, int month) {
        List<Day> dayList = new ArrayList<>();
        Calendar calendar = new GregorianCalendar(year, month, 1);
        //以周一作为一周的第一天
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dayOfWeek = weekTrans(calendar.get(Calendar.DAY_OF_WEEK));
        // If the 1st is not a Monday, the last dayOfWeek-1 days of the previous month fill the
        // front of the row. For example, if the 1st is a Wednesday, dayOfWeek is 3; with a 31-day
        // previous month, start is 31-2+1=30, so days 30 and 31 are added.
        if (dayOfWeek != 1) {
            int tempYear = year;
            int tempMonth = month - 1;
            // January borrows its padding days from December of the previous year.
            if (month == 0) {
                tempYear = year - 1;
                tempMonth = 11;
            }
            Calendar tempCalendar = new GregorianCalendar();
            tempCalendar.set(tempYear, tempMonth, 1);
            int maxDayInMonth = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int start = maxDayInMonth - (dayOfWeek - 1) + 1;
            for (int i = start; i <= maxDayInMonth; i++) {
                dayList.add(new Day(tempYear, tempMonth, i, -1, year, month));
            }
        }

        for (int i = 1; i <= dayOfMonth; i++) {
            calendar.set(year, month, i);
            // Week numbers use Monday as the first day. The minimal days in the first week come
            // from the default locale.
            int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            if (i == 1) {
                // The padding days sit in the same row as the 1st, so they take its week number.
                for (int j = 0; j < dayList.size(); j++) {
                    dayList.get(j).week = weekOfYear;
                }
            }
            dayList.add(new Day(year, month, i, weekOfYear, year, month));
        }
        calendar.set(year, month, dayOfMonth);
        int lastDayOfWeek = weekTrans(calendar.get(Calendar.DAY_OF_WEEK));
        // Pads after the last day up to Sunday with days 1 to 7-lastDayOfWeek of the next month,
        // all carrying the last real day's week number. For example, a last day on Thursday (4)
        // adds days 1, 2 and 3.
        if (lastDayOfWeek != 7) {
            int tempYear = year;
            int tempMonth = month + 1;
            if (month == 11) {
                tempYear = year + 1;
                tempMonth = 0;
            }
            int index = 1;
            int max = 7 - lastDayOfWeek;
            int week = -1;
            if (dayList.size() != 0) {
                week = dayList.get(dayList.size() - 1).week;
            }
            for (int i = index; i <= max; i++) {//填充末尾补齐
                dayList.add(new Day(tempYear, tempMonth, i, week, year, month));
            }
            if (month == 11) {
                // The cell at size-8 is the last cell of the row before. For example, if that row
                // is week 52, all seven cells of the final row get 53. This replaces whatever
                // WEEK_OF_YEAR reported for late-December days.
                week = dayList.get(dayList.size() - 8).week;
                for (int i = dayList.size() - 7; i < dayList.size(); i++) {//12月最后一周的周数接上一周递增
                    dayList.get(i).week = week + 1;
                }
            }
        }
        return new DayOfMonth(year, month, dayOfMonth, dayOfWeek, dayList);
    }

    private GregorianCalendar startCalendar;

    public GregorianCalendar getStartCalendar() {
        // Built on the first call and then reused. init sets it back to null.
        if (startCalendar == null) {
            startCalendar = new GregorianCalendar();
            startCalendar.set(curYear, curMonth, curDay);
            startCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        }
        return startCalendar;
    }

    private GregorianCalendar startRangeCalendar;

    public GregorianCalendar getStartRangeCalendar() {
        // Stays null until setStartRangeCalendar is called. init resets it to null.
        return startRangeCalendar;
    }

    public void setStartRangeCalendar(GregorianCalendar startRangeCalendar) {
        this.startRangeCalendar = startRangeCalendar;
    }

    private GregorianCalendar endRangeCalendar;

    public GregorianCalendar getEndRangeCalendar() {
        return endRangeCalendar;
    }

    public void setEndRangeCalendar(GregorianCalendar endRangeCalendar) {
        this.endRangeCalendar = endRangeCalendar;
    }

    /**
     * Stored and returned unchanged. init resets both to 0.
     */
    private long minClickCalendar;
    private long maxClickCalendar;

    public void setMinClickCalendar(long min) {
        this.minClickCalendar = min;
    }

    public void setMaxClickCalendar(long max) {
        this.maxClickCalendar = max;
    }

    public long getMinClickCalendar() {
        return minClickCalendar;
    }

    public long getMaxClickCalendar() {
        return maxClickCalendar;
    }

    public void setCalendarList(List<String> list) {
        // A null list is replaced with an empty one. Any other list is kept by reference.
        if (list == null) {
            this.calendarList = new ArrayList<>();
        } else {
            this.calendarList = list;
        }
    }

    public List<String> getCalendarList() {
        if (calendarList == null) {
            calendarList = new ArrayList<>();
        }
        return calendarList;
    }


}

/*
 * Result of CalendarUtils.getYearMonth for one month.
 */
package com.zentania.calendar.bean;

import java.util.List;

public class DayOfMonth {
    public int year;
    public int month;
    public int dayOfMonth;  //月的天数
    /**
     * Uses 1 for Monday through 7 for Sunday.
     */
    public int dayOfWeek;   //第一天对应周几
    /**
     * Also holds the padding days from the previous and next months that complete the first and
     * last weeks.
     */
    public List<Day> dayList;

    public DayOfMonth(int year, int month, int dayOfMonth, int dayOfWeek, List<Day> dayList) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
        this.dayList = dayList;
    }
}

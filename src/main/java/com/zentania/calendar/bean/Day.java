/*
 * Plain holder for one cell of a month grid built by CalendarUtils.getYearMonth.
 */
package com.zentania.calendar.bean;

public class Day {

    public int year;
    public int month;
    public int day;
    public int week;
    /**
     * showYear and showMonth name the month page that holds this cell. They differ from year and
     * month for cells borrowed from a neighbouring month.
     */
    public int showYear;
    public int showMonth;

    public Day(int year, int month, int day, int week, int showYear, int showMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.showYear = showYear;
        this.showMonth = showMonth;
    }
}

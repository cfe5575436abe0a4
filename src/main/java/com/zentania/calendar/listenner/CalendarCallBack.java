/*
 * Callbacks for calendar selection: by day, by range, by week and by multi-select. clickRange
 * carries no date.
 */
package com.zentania.calendar.listenner;

public interface CalendarCallBack {
    void click(int selectedYear, int selectedMonth, int selectDay);

    void clickRange();

    void clickWeek(int selectedYear, int selectedMonth, int selectDay);

    void clickMulti(int selectedYear, int selectedMonth, int selectDay);
}

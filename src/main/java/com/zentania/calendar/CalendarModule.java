/*
 * Bridges JavaScript calls to native full-screen date and time pickers. Each jsmethod_show* call
 * first runs intDate, which resets the shared CalendarUtils singleton and fills it from the JS
 * arguments. If intDate fails, an error has already been sent and no view is built. Otherwise the
 * show method creates its view and attaches a commit callback. That callback formats the picked
 * value into a JSON object under "data" (or "starDate"/"endDate") and returns it through
 * module.success. The show method then lays the view over the current window. Committing,
 * cancelling and a caught failure all end in jsmethod_close, which removes every picker view this
 * module has created.
 */
package com.zentania.calendar;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.zentania.calendar.bean.Day;
import com.zentania.calendar.bean.DayOfMonth;
import com.zentania.calendar.util.CalendarUtils;
import com.zentania.calendar.util.L;
import com.zentania.calendar.widget.CalendarView;
import com.zentania.calendar.widget.MonthPickView;
import com.zentania.calendar.widget.TimePickView;
import com.zentania.calendar.widget.YearPickView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarModule extends UZModule {

    public static String TYPE_ONLY_HOUR_MINUTE_SECOND = "TYPE_ONLY_HOUR_MINUTE_SECOND";
    /**
     * The view fields keep the last view of each kind and are never set back to null, so
     * jsmethod_close can remove any of them whichever show method ran last.
     */
    private CalendarView mCalendarView;
    private TimePickView mTimePickView;
    private MonthPickView mMonthPickView;

    private YearPickView mYearPickView;

    public CalendarModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_showTimePick(final UZModuleContext module) {

        // intDate has already reported its own error to JS and closed the views, so returning here
        // is all that is needed.
        if (!intDate(module)) return;

        mTimePickView = new TimePickView(module.getContext());
        mTimePickView.setType(module.optString("type"));
        // enableSecond defaults to true and is only overridden when the argument is present and
        // not null.
        boolean enableSecond = true;
        if (!module.isNull("enableSecond")) {
            enableSecond = module.optBoolean("enableSecond");
        }
        mTimePickView.enableSecond(enableSecond);
        mTimePickView.setCallBack(new TimePickView.CommitCallBack() {
            @Override
            public void commit(int year, int month, int day, int hour, int minute, int second) {

                try {
                    // The format is read from the JS arguments at commit time, not when the picker
                    // opens; an empty or missing value falls back to a full date and time pattern.
                    String dateFormat = module.optString("dateFormat");
                    if (TextUtils.isEmpty(dateFormat)) {
                        dateFormat = "yyyy-MM-dd HH:mm:ss";
                    }
                    JSONObject ret = new JSONObject();
                    // Locale.CHINA fixes how locale-dependent pattern letters, such as month or
                    // weekday names, are rendered.
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day, hour, minute, second);
                    ret.put("data", sdf.format(calendar.getTime()));
                    module.success(ret, false);
                    L.e("CommitCallBack = " + ret);
                    // Closing after success removes the picker; passing null is fine because
                    // jsmethod_close never reads its argument.
                    jsmethod_close(null);
                } catch (JSONException e) {
                    // JSON errors are rethrown unchecked, so they are not reported back to JS as
                    // an error result.
                    throw new RuntimeException(e);
                }

            }

            @Override
            public void close() {
                jsmethod_close(null);
            }
        });

        // -1 is MATCH_PARENT for both width and height, so the picker covers the whole window.
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(-1, -1);
        insertViewToCurWindow(mTimePickView, rll);

    }

    public void jsmethod_showMonthPick(final UZModuleContext module) {

        if (!intDate(module)) return;

        mMonthPickView = new MonthPickView(module.getContext());
        mMonthPickView.setCallBack(new MonthPickView.CommitCallBack() {
            @Override
            public void commit(int year, int month, int day, int hour, int minute, int second) {
                try {
                    String dateFormat = module.optString("dateFormat");
                    if (TextUtils.isEmpty(dateFormat)) {
                        // Without a dateFormat argument the month picker returns only year and
                        // month.
                        dateFormat = "yyyy-MM";
                    }
                    JSONObject ret = new JSONObject();
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month + 1, day, hour, minute, second);
                    ret.put("data", sdf.format(calendar.getTime()));
                    module.success(ret, false);
                    L.e("CommitCallBack = " + ret);
                    jsmethod_close(null);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void close() {
                jsmethod_close(null);
            }
        });

        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(-1, -1);
        insertViewToCurWindow(mMonthPickView, rll);

    }

    public void jsmethod_showYearPick(final UZModuleContext module) {

        if (!intDate(module)) return;

        mYearPickView = new YearPickView(module.getContext());
        mYearPickView.setCallBack(new YearPickView.CommitCallBack() {
            @Override
            public void commit(int year, int month, int day, int hour, int minute, int second) {
                try {
                    JSONObject ret = new JSONObject();
                    // The year picker ignores dateFormat and returns the bare year number as a
                    // string.
                    ret.put("data", String.valueOf(year));
                    module.success(ret, false);
                    L.e("CommitCallBack = " + ret);
                    jsmethod_close(null);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void close() {
                jsmethod_close(null);
            }
        });

        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(-1, -1);
        insertViewToCurWindow(mYearPickView, rll);

    }

    public void jsmethod_showCalendar(final UZModuleContext module) {

        if (!intDate(module)) return;

        mCalendarView = new CalendarView(module.getContext());

        // One DayOfMonth is added per month from minYear through maxYear, in year then month
        // order, so a month sits at index (year - minYear) * 12 + month; month index 2 of the year
        // minYear + 3 is at 3 * 12 + 2 = 38.
        final List<DayOfMonth> datas = new ArrayList<>();
        for (int year = CalendarUtils.getInstance().minYear; year <= CalendarUtils.getInstance().maxYear; year++) {
            for (int month = 0; month < 12; month++) {
                datas.add(CalendarUtils.getInstance().getYearMonth(year, month));
            }
        }

        String type = module.optString("type");
        // Only range mode reads starDate and endDate, and both must be non-empty; otherwise no
        // range is preset here.
        if (!TextUtils.isEmpty(type) && type.equals(CalendarView.TYPE_RANGE)) {
            String starDate = module.optString("starDate");
            String endDate = module.optString("endDate");
            if (!TextUtils.isEmpty(starDate) && !TextUtils.isEmpty(endDate)) {
                // Dash-separated parts are year, 1-based month and day; the month is lowered by
                // one because Calendar months count from 0, so a month part of 3 becomes index 2.
                // Missing parts stay 0, and a non-numeric part throws NumberFormatException out of
                // this method.
                String[] split = starDate.split("-");
                GregorianCalendar calendar = new GregorianCalendar();
                int[] value = {0, 0, 0};
                if (split.length > 0) value[0] = Integer.parseInt(split[0]);
                if (split.length > 1) value[1] = Integer.parseInt(split[1]) - 1;
                if (split.length > 2) value[2] = Integer.parseInt(split[2]);
                calendar.set(value[0], value[1], value[2], 0, 0, 0);
                CalendarUtils.getInstance().setStartRangeCalendar(calendar);
                split = endDate.split("-");
                // A new instance is made for the end date rather than reusing the one just passed
                // as the start.
                calendar = new GregorianCalendar();
                value = new int[]{0, 0, 0};
                if (split.length > 0) value[0] = Integer.parseInt(split[0]);
                if (split.length > 1) value[1] = Integer.parseInt(split[1]) - 1;
                if (split.length > 2) value[2] = Integer.parseInt(split[2]);
                calendar.set(value[0], value[1], value[2], 0, 0, 0);
                CalendarUtils.getInstance().setEndRangeCalendar(calendar);
            }
        }

        // The data and type reach the view only after any preset range has been stored in
        // CalendarUtils.
        mCalendarView.setData(datas, type);

        // 回调接口
        mCalendarView.setCallBack(new CalendarView.CommitCallBack() {
            @Override
            public void commit() {

                try {
                    String dateFormat = module.optString("dateFormat");
                    if (TextUtils.isEmpty(dateFormat)) {
                        // Without a dateFormat argument the calendar returns dates with no time
                        // part.
                        dateFormat = "yyyy-MM-dd";
                    }
                    JSONObject ret = new JSONObject();

                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
                    // The result shape depends on CalendarUtils.type: one formatted date, a
                    // bracketed list string, or a starDate/endDate pair.
                    if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_DAY)) {
                        ret.put("data", sdf.format(CalendarUtils.getInstance().getStartCalendar().getTime()));
                    } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_DAY_MULTI)) {
                        // The multi-select result is a string, not a JSON array: entries are
                        // wrapped in single quotes and joined by commas, so entries a and b give
                        // "['a','b']" and an empty list gives "[]". Entries are appended in their
                        // string form, not passed through sdf.
                        StringBuilder builder = new StringBuilder();
                        builder.append("[");
                        for (int i = 0; i < CalendarUtils.getInstance().getCalendarList().size(); i++) {
                            builder.append("'");
                            builder.append(CalendarUtils.getInstance().getCalendarList().get(i));
                            builder.append("'");
                            if (i != CalendarUtils.getInstance().getCalendarList().size() - 1) {
                                builder.append(",");
                            }
                        }
                        builder.append("]");
                        ret.put("data", builder.toString());
                    } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_WEEK)) {
                        // Finds the selected month through the index layout built above; a
                        // selectedYear of minYear + 1 with selectedMonth 4 gives index 12 + 4 =
                        // 16.
                        int y = CalendarUtils.getInstance().selectedYear - CalendarUtils.getInstance().minYear;
                        DayOfMonth dayOfMonth = datas.get((y * 12) + CalendarUtils.getInstance().selectedMonth);
                        // dayList is walked in steps of 7, taking each seventh entry as the first
                        // day of a display row; the first row whose week equals selectedWeekOfYear
                        // supplies starDate from its first day and endDate from the day six places
                        // later. If no row matches, the result carries no dates.
                        for (int i = 0; i < dayOfMonth.dayList.size(); i += 7) {
                            if (CalendarUtils.getInstance().selectedWeekOfYear == dayOfMonth.dayList.get(i).week) {
                                Calendar calendar = Calendar.getInstance();
                                // The three-argument set keeps the current time of day, which only
                                // shows up if dateFormat contains time fields.
                                calendar.set(dayOfMonth.dayList.get(i).year, dayOfMonth.dayList.get(i).month, dayOfMonth.dayList.get(i).day);
                                ret.put("starDate", sdf.format(calendar.getTime()));
                                List<Day> dayList = dayOfMonth.dayList;
                                calendar.set(dayList.get(i + 6).year, dayOfMonth.dayList.get(i + 6).month, dayOfMonth.dayList.get(i + 6).day);
                                ret.put("endDate", sdf.format(calendar.getTime()));
                                break;
                            }
                        }
                    } else if (CalendarUtils.getInstance().type.equals(CalendarView.TYPE_RANGE)) {
                        // If either range end is missing, success is still sent, with an empty
                        // object.
                        if (CalendarUtils.getInstance().getStartRangeCalendar() != null
                                && CalendarUtils.getInstance().getEndRangeCalendar() != null) {
                            ret.put("starDate", sdf.format(CalendarUtils.getInstance().getStartRangeCalendar().getTime()));
                            ret.put("endDate", sdf.format(CalendarUtils.getInstance().getEndRangeCalendar().getTime()));
                        }
                    }

                    module.success(ret, false);
                    L.e("CommitCallBack = " + ret);
                    jsmethod_close(null);
                } catch (Exception e) {
                    L.e(e.getMessage());
                    callBackJS(module, e.getMessage());
                }

            }

            @Override
            public void close() {
                jsmethod_close(null);
            }
        });
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(-1, -1);
        insertViewToCurWindow(mCalendarView, rll);
    }

    /**
     * Resets CalendarUtils, then loads the bounds, the current date and the clickable limits from
     * the JS arguments. On a bad argument it sends an error to JS, closes the views and returns
     * false, so the caller builds no view.
     */
    private boolean intDate(UZModuleContext module) {

        // init runs first on every show call, so values from an earlier picker do not carry over
        // into this one.
        CalendarUtils.getInstance().init();

        // These defaults apply only when the argument is absent.
        String minDate = module.optString("minDate", "2000-1-1");
        String maxDate = module.optString("maxDate", "2036-1-1");
        String currentDate = module.optString("currentDate");

        List<String> currentDates = module.optArray("currentDates");
        // currentDates sets the selection list first; a non-null multiDateSelection then replaces
        // it.
        CalendarUtils.getInstance().setCalendarList(currentDates);

        String minClickabled = module.optString("minClickable");
        String maxClickabled = module.optString("maxClickable");

        List<String> multiDateSelection = module.optArray("multiDateSelection");
        if (multiDateSelection != null) {
            CalendarUtils.getInstance().setCalendarList(multiDateSelection);
        }

        // currentDate is required by every picker, even the year-only one.
        if (TextUtils.isEmpty(currentDate)) {
            callBackJS(module, "缺少参数");
            return false;
        }
        // Digits are pulled out with \d+, so any separator works: the groups are read in order as
        // year, 1-based month, day, hour, minute and second. A value with no digits at all is
        // rejected below.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(currentDate);

        List<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group());
        }

        if (list.size() == 0) {
            callBackJS(module, "currentDate 传参错误");
            return false;
        }

        CalendarUtils.getInstance().curYear = Integer.parseInt(list.get(0));

        // The month is stored 0-based; a missing month or day keeps whatever init set.
        if (list.size() > 1) {
            CalendarUtils.getInstance().curMonth = Integer.parseInt(list.get(1)) - 1;
            if (list.size() > 2) {
                CalendarUtils.getInstance().curDay = Integer.parseInt(list.get(2));
            }
        }

        // The week of year is read from getStartCalendar only after the current year, month and
        // day are stored. It seeds selectedWeekOfYear, while selectedYear and selectedMonth copy
        // the current values.
        int weekOfYear = CalendarUtils.getInstance().getStartCalendar().get(Calendar.WEEK_OF_YEAR);
        CalendarUtils.getInstance().selectedYear = CalendarUtils.getInstance().curYear;
        CalendarUtils.getInstance().selectedMonth = CalendarUtils.getInstance().curMonth;
        CalendarUtils.getInstance().selectedWeekOfYear = weekOfYear;

        // Time fields are taken only when exactly six groups were found; five or seven groups
        // leave hour, minute and second untouched.
        if (list.size() == 6) {
            CalendarUtils.getInstance().curHour = Integer.parseInt(list.get(3));
            CalendarUtils.getInstance().curMinute = Integer.parseInt(list.get(4));
            CalendarUtils.getInstance().curSecond = Integer.parseInt(list.get(5));
        }

        // String.split drops trailing empty strings, so the length-0 case only occurs for text
        // made of dashes alone, such as "--". Other non-numeric parts make parseInt throw instead
        // of returning false.
        String[] split = minDate.split("-");
        if (split.length == 0) {
            callBackJS(module, "minDate 传参错误");
            return false;
        }
        CalendarUtils.getInstance().minYear = Integer.parseInt(split[0]);
        if (split.length > 1) {
            CalendarUtils.getInstance().minMonth = Integer.parseInt(split[1]) - 1;
        }
        if (split.length > 2) {
            CalendarUtils.getInstance().minDay = Integer.parseInt(split[2]);
        }
        split = maxDate.split("-");
        if (split.length == 0) {
            callBackJS(module, "maxDate 传参错误");
            return false;
        }
        CalendarUtils.getInstance().maxYear = Integer.parseInt(split[0]);
        if (split.length > 1) {
            CalendarUtils.getInstance().maxMonth = Integer.parseInt(split[1]) - 1;
        }
        if (split.length > 2) {
            CalendarUtils.getInstance().maxDay = Integer.parseInt(split[2]);
        }
        // Clickable limits are optional; when given they use the same year, 1-based month and day
        // parsing as the range dates.
        if (!TextUtils.isEmpty(minClickabled)) {
            split = minClickabled.split("-");
            if (split.length == 0) {
                callBackJS(module, "minClickable 传参错误");
                return false;
            }
            GregorianCalendar calendar = new GregorianCalendar();
            int[] value = {0, 0, 0};
            value[0] = Integer.parseInt(split[0]);
            if (split.length > 1) value[1] = Integer.parseInt(split[1]) - 1;
            if (split.length > 2) value[2] = Integer.parseInt(split[2]);
            calendar.set(value[0], value[1], value[2], 0, 0, 0);
            // The limit is stored as epoch seconds. set() does not clear the milliseconds a new
            // GregorianCalendar starts with, but integer division by 1000 drops them.
            CalendarUtils.getInstance().setMinClickCalendar(calendar.getTimeInMillis()/1000);
        }
        if (!TextUtils.isEmpty(maxClickabled)) {
            split = maxClickabled.split("-");
            if (split.length == 0) {
                callBackJS(module, "maxClickable 传参错误");
                return false;
            }
            GregorianCalendar calendar = new GregorianCalendar();
            int[] value = {0, 0, 0};
            value[0] = Integer.parseInt(split[0]);
            if (split.length > 1) value[1] = Integer.parseInt(split[1]) - 1;
            if (split.length > 2) value[2] = Integer.parseInt(split[2]);
            calendar.set(value[0], value[1], value[2], 0, 0, 0);
            CalendarUtils.getInstance().setMaxClickCalendar(calendar.getTimeInMillis()/1000);
        }
        return true;
    }

    /**
     * The argument is never read, which is why internal callers pass null. Each view is removed
     * only if one was ever created.
     */
    public void jsmethod_close(UZModuleContext module) {
        if (mCalendarView != null) {
            removeViewFromCurWindow(mCalendarView);
        }
        if (mTimePickView != null) {
            removeViewFromCurWindow(mTimePickView);
        }
        if (mMonthPickView != null) {
            removeViewFromCurWindow(mMonthPickView);
        }
        if (mYearPickView != null) {
            removeViewFromCurWindow(mYearPickView);
        }
    }

    /**
     * Sends the message as {"data": msg} through module.error, then closes every picker view; JSON
     * errors are rethrown unchecked.
     */
    private void callBackJS(UZModuleContext module, String msg) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("data", msg);
            module.error(ret, false);
            L.e("CommitCallBack = " + ret);
            jsmethod_close(null);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}

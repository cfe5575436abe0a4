/*
 * Opens the calendar, month, year and time pickers through ApiHost, clicks inside them by visible
 * text or by resource id, and checks the callback line each picker writes. Each test shows a
 * picker, optionally picks a value, then clicks tv_commit, and the tests check that the picker is
 * gone afterwards. answer() requires the newest line to be a success callback before it parses the
 * JSON, and text() reads a shown TextView. A missing or unparsable currentDate, or a format that
 * cannot be applied, comes back as an error callback with the message in data.
 */
package com.zentania.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarModuleTest {

    private static final String MODULE = "com.zentania.calendar.CalendarModule.";
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() {
        host.start();
    }

    private void call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
    }

    @Test
    public void showCalendarAnswersThePickedDayInTheDefaultAndTheGivenFormat() throws Exception {
        call("showCalendar", "{currentDate: '2024-05-06'}");
        // The first view with the text 15 is the day cell in the month of 2024-05-06.
        host.click("15", 0);
        host.click("@id/tv_commit", 0);
        // Without dateFormat, the day comes back as yyyy-MM-dd.
        assertEquals("CALLBACK CalendarModule.showCalendar success {\"data\":\"2024-05-15\"}", host.last());
        // Committing removes the picker, so find returns null.
        assertNull("the calendar closes after the answer", host.find("@id/tv_commit", 0));

        call("showCalendar", "{currentDate: '2024-05-06', dateFormat: 'dd/MM/yyyy'}");
        // No day is clicked, so the answer is currentDate itself in dd/MM/yyyy; the JSON writer
        // escapes each slash as \/.
        host.click("@id/tv_commit", 0);
        assertEquals("CALLBACK CalendarModule.showCalendar success {\"data\":\"06\\/05\\/2024\"}", host.last());
    }

    @Test
    public void showCalendarInRangeModeAnswersBothEnds() throws Exception {
        call("showCalendar", "{currentDate: '2024-05-06', type: 'TYPE_RANGE', dateFormat: 'yyyy-MM-dd'}");
        host.click("10", 0);
        host.click("12", 0);
        host.click("@id/tv_commit", 0);
        JSONObject data = answer();
        // Range answers use the keys starDate and endDate; the first click gives the start and the
        // second gives the end.
        assertEquals("2024-05-10", data.getString("starDate"));
        assertEquals("2024-05-12", data.getString("endDate"));
    }

    @Test
    public void showMonthPickAnswersThePickedMonth() throws Exception {
        call("showMonthPick", "{currentDate: '2024-05-06'}");
        host.click("08月", 0);
        host.click("@id/tv_commit", 0);
        assertEquals("2024-08", answer().getString("data"));

        call("showMonthPick", "{currentDate: '2024-05-06'}");
        // iv_next moves the shown year from 2024 to 2025; with no bounds set, the month picked
        // next belongs to 2025.
        host.click("@id/iv_next", 0);
        host.click("11月", 0);
        host.click("@id/tv_commit", 0);
        assertEquals("without click bounds the picked year follows the shown one", "2025-11", answer().getString("data"));
    }

    @Test
    public void showYearPickAnswersThePickedYear() throws Exception {
        call("showYearPick", "{currentDate: '2024-05-06'}");
        host.click("2019年", 0);
        host.click("@id/tv_commit", 0);
        assertEquals("2019", answer().getString("data"));
    }

    @Test
    public void showTimePickAnswersTheDateTimeWithAndWithoutSeconds() throws Exception {
        call("showTimePick", "{currentDate: '2024-05-06 07:08:09'}");
        // The shown time drops the hour's leading zero (7:08:09), while the answer keeps it.
        assertEquals("7:08:09", text("@id/tv_time"));
        host.click("@id/tv_commit", 0);
        assertEquals("2024-05-06 07:08:09", answer().getString("data"));

        call("showTimePick", "{currentDate: '2024-05-06 07:08:09', enableSecond: false, dateFormat: 'HH:mm',"
                + " type: 'TYPE_ONLY_HOUR_MINUTE_SECOND'}");
        // With this type, the date row linear_range is absent; with enableSecond false and the
        // format HH:mm, the answer is 07:08.
        assertNull("only the time shows", host.find("@id/linear_range", 0));
        host.click("@id/tv_commit", 0);
        assertEquals("07:08", answer().getString("data"));
    }

    @Test
    public void aDateFormatThatCannotFormatAnswersAnErrorAndCloses() throws Exception {
        call("showCalendar", "{currentDate: '2024-05-06', dateFormat: 'yyyy-MM-ddTHH:mm'}");
        host.click("@id/tv_commit", 0);
        // 'T' is not a SimpleDateFormat pattern letter, so formatting fails and its message goes
        // out as an error callback; the picker closes anyway.
        assertEquals("CALLBACK CalendarModule.showCalendar error {\"data\":\"Illegal pattern character 'T'\"}", host.last());
        assertNull(host.find("@id/tv_commit", 0));
    }

    @Test
    public void closeRemovesTheOpenPicker() throws Exception {
        call("showMonthPick", "{currentDate: '2024-05-06'}");
        View picker = host.find("@id/tv_commit", 0);
        assertTrue(picker.isShown());
        call("close", "{}");
        assertNull(host.find("@id/tv_commit", 0));
    }

    @Test
    public void aMissingOrUnparsableCurrentDateAnswersAnError() throws Exception {
        call("showCalendar", "{}");
        // Indexes 0 and 1 expect each failed call to write exactly one line, so the second error
        // follows right after the first.
        assertEquals("CALLBACK CalendarModule.showCalendar error {\"data\":\"缺少参数\"}", host.lines.get(0));
        assertNull("no picker is shown after the error", host.find("@id/tv_commit", 0));
        // A currentDate that is present but not a date gets its own message, different from the
        // missing-parameter one.
        call("showCalendar", "{currentDate: 'today'}");
        assertEquals("CALLBACK CalendarModule.showCalendar error {\"data\":\"currentDate 传参错误\"}", host.lines.get(1));
    }

    private JSONObject answer() throws Exception {
        String last = host.last();
        // Checks first so that a failure shows the whole line, instead of a JSON error on an error
        // callback.
        assertTrue(last, last.startsWith("CALLBACK CalendarModule.") && last.contains(" success "));
        return new JSONObject(last.substring(last.indexOf('{')));
    }

    private String text(String id) {
        // Holds only for views that are TextViews; an id that is not found gives a
        // NullPointerException.
        return ((android.widget.TextView) host.find(id, 0)).getText().toString();
    }
}

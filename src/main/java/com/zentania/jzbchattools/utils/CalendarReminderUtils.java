/*
 * Writes reminders into the system calendar. calendarId looks up the calendar whose account name
 * is "jzb" and inserts a local one when none is found. addCalendarEventV2 inserts an event in that
 * calendar, then a reminder row tied to the new event's id. deleteCalendarEventId removes every
 * event whose UID matches. The public methods report failure as false instead of throwing, and
 * errors raised inside calendarId reach their catch.
 */
package com.zentania.jzbchattools.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Calendar reminders through the system calendar (CalendarContract): each event carries the
 * caller's user id as its UID, so that it can be deleted by that id.
 */
public class CalendarReminderUtils {
    /**
     * Used as the calendar's name, display name, owner and account name; the lookup in calendarId
     * matches on account name only.
     */
    private static final String ACCOUNT = "jzb";

    /** The id of the app's calendar, made on first use; -1 if the calendar can't be reached. */
    private static long calendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ?", new String[]{ACCOUNT}, null)) {
            // Takes the first row the provider returns; try-with-resources closes the cursor on
            // this early return too.
            if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Creating a calendar needs the sync-adapter caller flag, with the account name and type
        // given as query parameters on the Uri.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        Uri made = resolver.insert(uri, values);
        // A null insert result means no row was made; -1 then makes addCalendarEventV2 stop before
        // it writes any event.
        return made == null ? -1 : ContentUris.parseId(made);
    }

    /** Adds the event with a reminder previousMinutes before it starts; false if it couldn't. */
    public static boolean addCalendarEventV2(Context context, String title, String description, long startTime, long endTime,
            int previousMinutes, String userId, String location) {
        try {
            long calendarId = calendarId(context);
            if (calendarId < 0) return false;
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.EVENT_LOCATION, location);
            event.put(CalendarContract.Events.DTSTART, startTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The user id becomes the event's UID, the only column deleteCalendarEventId filters
            // on; several events may share one id.
            event.put(CalendarContract.Events.UID_2445, userId);
            // The provider needs a time zone for an event insert, so the device default is used.
            // startTime and endTime stay epoch milliseconds.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri made = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (made == null) return false;
            ContentValues reminder = new ContentValues();
            // The reminder is linked by the id parsed from the new event's Uri, so it can only be
            // inserted after the event; for example, previousMinutes 15 alerts 15 minutes before
            // DTSTART.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(made));
            reminder.put(CalendarContract.Reminders.MINUTES, previousMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes the events of this user id; true if there were any. */
    public static boolean deleteCalendarEventId(Context context, String userId) {
        try {
            // delete returns the number of rows removed, so true means at least one event had this
            // UID. No calendar filter is applied.
            return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.UID_2445 + " = ?", new String[]{userId}) > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Adds, finds and removes reminder events in the phone's calendar, matching events by exact title.
 * addEvent picks a calendar through calendarId() and deletes events with the same title. It then
 * inserts the new event, followed by a single alert reminder for it. Lookup and deletion are not
 * limited to one calendar; they cover every event the provider returns for that title.
 */
package util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.TimeZone;

/**
 * Reminder events in the phone's calendar (CalendarContract), found by title.
 */
public class CalendarUtils {
    private static final String ACCOUNT = "qhxxl";

    /** The first calendar, or a new local one when there is none; -1 if none can be made. */
    private static long calendarId(Context context) {
        ContentResolver cr = context.getContentResolver();
        // The first row the provider returns is used, whatever account owns it; a null cursor
        // counts as no calendar.
        try (Cursor c = cr.query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getLong(0);
        }
        ContentValues v = new ContentValues();
        v.put(Calendars.NAME, ACCOUNT);
        v.put(Calendars.ACCOUNT_NAME, ACCOUNT);
        v.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        v.put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        v.put(Calendars.OWNER_ACCOUNT, ACCOUNT);
        v.put(Calendars.VISIBLE, 1);
        v.put(Calendars.SYNC_EVENTS, 1);
        v.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        v.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Inserting a calendar needs the sync-adapter flag and the account name and type in the
        // URI.
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        Uri created = cr.insert(uri, v);
        // -1 makes addEvent return without adding anything.
        return created == null ? -1 : ContentUris.parseId(created);
    }

    /**
     * Adds the event (replacing one with the same title) with a reminder previousMinutes before
     * start; isRepeat 1 repeats it daily for 14 days.
     */
    public static void addEvent(Context context, String title, String description, long start, long end, int previousMinutes, int isRepeat) {
        long calendar = calendarId(context);
        if (calendar < 0) return;
        // Removes every event with this title in any calendar, so repeated calls leave one event
        // per title.
        deleteEvent(context, title);
        ContentValues v = new ContentValues();
        v.put(Events.CALENDAR_ID, calendar);
        v.put(Events.TITLE, title);
        v.put(Events.DESCRIPTION, description);
        v.put(Events.DTSTART, start);
        v.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        v.put(Events.HAS_ALARM, 1);
        // Repeating events store a duration instead of an end, e.g. 9:00 to 9:30 gives P1800S for
        // 14 daily occurrences; an end before start gives P0S.
        if (isRepeat == 1) {
            v.put(Events.RRULE, "FREQ=DAILY;COUNT=14");
            v.put(Events.DURATION, "P" + Math.max(0, (end - start) / 1000) + "S");
        } else {
            v.put(Events.DTEND, end);
        }
        Uri event = context.getContentResolver().insert(Events.CONTENT_URI, v);
        // If the event insert fails, no reminder is added.
        if (event == null) return;
        ContentValues r = new ContentValues();
        r.put(Reminders.EVENT_ID, ContentUris.parseId(event));
        // The alert fires this many minutes before the event starts.
        r.put(Reminders.MINUTES, previousMinutes);
        r.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        context.getContentResolver().insert(Reminders.CONTENT_URI, r);
    }

    public static void deleteEvent(Context context, String title) {
        context.getContentResolver().delete(Events.CONTENT_URI, Events.TITLE + "=?", new String[]{title});
    }

    /** The start (ms) of the event with this title, or 0 when there is none. */
    public static long getEventTime(Context context, String title) {
        try (Cursor c = context.getContentResolver().query(Events.CONTENT_URI, new String[]{Events.DTSTART}, Events.TITLE + "=?", new String[]{title}, null)) {
            // When several events share the title, the first row returned decides the time.
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        }
    }
}

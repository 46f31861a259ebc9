/*
 * Static helpers that read today's and tomorrow's events from the device calendar provider into
 * EventModelOS objects with their dates as text. They also list launchable apps with label,
 * package name and a size-limited icon, and list the file names under an assets folder as
 * FontObjectModelOS entries. Both calendar readers share the same projection, start-time ordering
 * and row-to-model mapping, and pass the stored millisecond timestamps through getDateOS12N for
 * display. Each method takes a Context and keeps no state between calls.
 */
package com.solravex.controlpanel.notify.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;

import com.solravex.controlpanel.notify.model.EventModelOS;
import com.solravex.controlpanel.notify.model.FontObjectModelOS;
import com.solravex.controlpanel.notify.model.ItemAppModelOS;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UtilityiNotyPro {
    /**
     * Returns events that start at or after the current moment and end before the time parsed from
     * 23:59:59 on today's date, so an event already under way, or one running past that bound, is
     * left out. Reading the provider needs calendar read permission at run time.
     */
    public static List<EventModelOS> readCalendarEventTodayOS12N(Context context) {
        Calendar calendar = Calendar.getInstance();
        List<EventModelOS> list = new ArrayList<>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
        // Today's date as text; it is joined to a fixed time and parsed back below to get the
        // upper bound.
        String day = dateFormat.format(calendar.getTime());
        long startDate = calendar.getTimeInMillis();

        SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm:ss MM/dd/yy", Locale.US);
        Calendar calendar1 = Calendar.getInstance();
        // If parsing fails, the error is only printed and calendar1 keeps the current time as the
        // upper bound.
        try {
            calendar1.setTime(simpledateformat.parse("23:59:59 " + day));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Columns are read by position below: 0 id, 1 title, 2 description, 3 start, 4 end.
        Cursor managedCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
            new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_TIMEZONE, CalendarContract.Events.EVENT_LOCATION}, "(" +
                CalendarContract.Events.DTSTART + ">=" + startDate + " and "
                + CalendarContract.Events.DTEND + "<" + calendar1.getTimeInMillis() + ")", null,
            CalendarContract.Events.DTSTART + " ASC");
        // The loop runs getCount times and moves the cursor one row each pass, so an empty result
        // adds nothing to the list.
        managedCursor.moveToFirst();
        for (int i = 0; i < managedCursor.getCount(); i++) {
            EventModelOS event = new EventModelOS(CalendarContract.Events.TITLE,
                CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events._ID);
            event.setIdEvent(managedCursor.getString(0));
            event.setNameOfEvent(managedCursor.getString(1));
            // Start and end come back as strings and are parsed to long milliseconds before
            // formatting.
            event.setStartDatesEvent(getDateOS12N(Long.parseLong(managedCursor.getString(3))));
            event.setEndDatesEvent(getDateOS12N(Long.parseLong(managedCursor.getString(4))));
            event.setDescriptionsEvent(managedCursor.getString(2));
            managedCursor.moveToNext();
            list.add(event);
        }
        managedCursor.close();
        return list;
    }

    /**
     * Same query as for today but over tomorrow: start strictly after 00:00:00 tomorrow and end
     * before 23:59:59 tomorrow, so an event starting exactly at midnight or running past that
     * bound is not returned.
     */
    public static List<EventModelOS> readCalendarEventToMorowOS12N(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Moves to the same time tomorrow; only its date part is used afterwards.
        calendar.add(Calendar.DATE, 1);
        List<EventModelOS> list = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
        String day = dateFormat.format(calendar.getTime());
        SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm:ss MM/dd/yy", Locale.US);
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            calendar1.setTime(simpledateformat.parse("00:00:00 " + day));
            calendar2.setTime(simpledateformat.parse("23:59:59 " + day));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor managedCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
            new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_TIMEZONE, CalendarContract.Events.EVENT_LOCATION}, "("
                + CalendarContract.Events.DTSTART + ">" + calendar1.getTimeInMillis() + " and "
                + CalendarContract.Events.DTEND + "<" + calendar2.getTimeInMillis() + ")", null,
            CalendarContract.Events.DTSTART + " ASC");
        managedCursor.moveToFirst();
        for (int i = 0; i < managedCursor.getCount(); i++) {
            EventModelOS event = new EventModelOS(CalendarContract.Events.TITLE,
                CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events._ID);
            event.setIdEvent(managedCursor.getString(0));
            event.setNameOfEvent(managedCursor.getString(1));
            event.setStartDatesEvent(getDateOS12N(Long.parseLong(managedCursor.getString(3))));
            event.setEndDatesEvent(getDateOS12N(Long.parseLong(managedCursor.getString(4))));
            event.setDescriptionsEvent(managedCursor.getString(2));
            managedCursor.moveToNext();
            list.add(event);
        }
        managedCursor.close();
        return list;
    }

    /**
     * Formats epoch milliseconds in the default time zone as day/month/year with 12-hour time,
     * e.g. 0 with a UTC default zone gives 01/01/1970 12:00 AM.
     */
    public static String getDateOS12N(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns one entry per activity that answers a MAIN intent in the LAUNCHER category, in the
     * order the package manager lists them.
     */
    public static ArrayList<ItemAppModelOS> load(Context cx) {
        PackageManager pm = cx.getPackageManager();
        ArrayList<ItemAppModelOS> list = new ArrayList<>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = pm.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            try {
                Drawable ic = ri.activityInfo.loadIcon(pm);
                // An icon whose minimum width exceeds UtilityOS.ICON_WIDTH is replaced by the
                // result of UtilityOS.resize; smaller ones are kept as loaded.
                if (ic.getMinimumWidth() > UtilityOS.ICON_WIDTH) {
                    ic = UtilityOS.resize(ic, cx);
                }
                // An activity whose icon or label fails to load throws here and is skipped with no
                // trace.
                list.add(new ItemAppModelOS(ri.loadLabel(pm).toString(), ri.activityInfo.packageName, ic));
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Lists the names directly under the assets path uri, one FontObjectModelOS per name; an empty
     * folder gives an empty list and an IOException gives null, so callers have to handle both.
     */
    public static List<FontObjectModelOS> prepareFontOS12N(Context context, String uri) {
        String[] files;
        List<FontObjectModelOS> list = new ArrayList<>();
        try {
            files = context.getAssets().list(uri);
            if (files.length > 0) {
                for (String str : files) {
                    list.add(new FontObjectModelOS(str));
                }
            } else {
                return list;
            }
        } catch (IOException e) {
            return null;
        }
        return list;
    }
}

/*
 * Tests NoteOSLayout's clock and date header, its app search grid, launching from a result, and
 * the today and tomorrow calendar lists. A fake calendar provider parses the selection the layout
 * sends, records each query window in static fields, and answers with one event at the window's
 * start. This lets the test check both the rows shown and the time ranges queried. AsyncTasks run
 * inline, so each updateNotiOS12N finishes its query before the looper is idled to apply the
 * results.
 */
package com.solravex.controlpanel.notify.view;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.model.ItemAppModelOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteOSLayoutTest {
    /** Answers each query with one event at the start of its window and keeps the window. */
    public static class Calendar extends ContentProvider {
        /**
         * The flag is static and shared by every layout, so setUp resets it to false before each
         * test.
         */
        static boolean hasEvents;
        /**
         * Index 0 holds the start and index 1 the exclusive end. Each array keeps only the last
         * query of its kind.
         */
        static long[] today = new long[2], tomorrow = new long[2];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A ">=" comparison marks the today query and a plain ">" marks the tomorrow query.
            // Groups 2 and 3 are the window bounds in milliseconds.
            Matcher m = Pattern.compile("dtstart(>=?)(\\d+) and dtend<(\\d+)").matcher(selection);
            if (hasEvents && m.find()) {
                boolean isToday = m.group(1).equals(">=");
                long[] window = isToday ? today : tomorrow;
                window[0] = Long.parseLong(m.group(2));
                window[1] = Long.parseLong(m.group(3));
                // Values follow the layout's projection order, so the row must have as many
                // entries as that projection has columns. Both start and end are set to the window
                // start.
                cursor.addRow(new Object[]{7, isToday ? "Standup" : "Review", "", "" + window[0], "" + window[0], "UTC", ""});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Runs every AsyncTask on the calling thread, making each background step synchronous.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Calendar.hasEvents = false;
    }

    private NoteOSLayout layout() {
        return new NoteOSLayout(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), 800);
    }

    private static String row(ListView list) {
        // Builds row 0 without a recycled view and reads its event text.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rowTvEventOS)).getText().toString();
    }

    @Test
    public void searchFiltersAppsIgnoringCaseAndEmptyTextRestoresAll() {
        // Mixed-case package names make the search show case-insensitive matching. The grid also
        // holds other launchable apps, hence at least 3 entries in all.
        TestSupport.installLaunchable("org.Kiwi");
        TestSupport.installLaunchable("org.melon");
        NoteOSLayout layout = layout();
        // The time must read as HH:mm and the day as "<weekday>, <month> <day>".
        assertTrue(((TextView) layout.findViewById(R.id.txt_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) layout.findViewById(R.id.txt_day)).getText().toString().matches("\\w+day, \\w+ \\d+"));
        GridView grid = layout.findViewById(R.id.gr_search_app);
        int all = grid.getAdapter().getCount();
        assertTrue(all >= 3);
        EditText search = layout.findViewById(R.id.edt_search);
        search.setText("KIWI");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("org.Kiwi", ((ItemAppModelOS) grid.getAdapter().getItem(0)).getPackageName());
        search.setText("");
        assertEquals(all, grid.getAdapter().getCount());
    }

    @Test
    public void tappingAResultLaunchesItsAppAndOneRemovedSinceLaunchesNothing() {
        TestSupport.installLaunchable("org.Kiwi");
        NoteOSLayout layout = layout();
        GridView grid = layout.findViewById(R.id.gr_search_app);
        ((EditText) layout.findViewById(R.id.edt_search)).setText("kiwi");
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lnSearchAdapterOS).performClick();
        // The launch is posted with a delay, so 300 ms of idling lets it happen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("org.Kiwi", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        // With the activity removed, the same result is still shown, but tapping it starts
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(new ComponentName("org.Kiwi", "org.Kiwi.Main"));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lnSearchAdapterOS).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void calendarEventsShowAsRowsAndNoEventsShowTheNoEventText() {
        // without a calendar provider the read throws
        NoteOSLayout unreadable = layout();
        unreadable.updateNotiOS12N();
        ShadowLooper.idleMainLooper();
        // When the read fails, the tomorrow no-event text is shown.
        assertEquals(VISIBLE, unreadable.findViewById(R.id.tv_noEventTomorrow).getVisibility());
        // Registers the fake under the com.android.calendar authority, so later layouts read from
        // it.
        Robolectric.buildContentProvider(Calendar.class).create("com.android.calendar");
        Calendar.hasEvents = true;
        NoteOSLayout layout = layout();
        layout.updateNotiOS12N();
        ShadowLooper.idleMainLooper();
        // Each row reads "<title> at <start as dd/MM/yyyy hh:mm a>".
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        ListView today = layout.findViewById(R.id.lv_event_today);
        assertEquals(VISIBLE, today.getVisibility());
        assertEquals(GONE, layout.findViewById(R.id.tv_noEvent).getVisibility());
        assertEquals("Standup at " + format.format(Calendar.today[0]), row(today));
        assertEquals("Review at " + format.format(Calendar.tomorrow[0]), row(layout.findViewById(R.id.lv_event_tomorrow)));
        // today runs from now to 23:59:59, tomorrow from the next midnight to 23:59:59
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        assertEquals("23:59:59", time.format(Calendar.today[1]));
        assertEquals("00:00:00", time.format(Calendar.tomorrow[0]));
        assertEquals("23:59:59", time.format(Calendar.tomorrow[1]));
        // Tomorrow must begin after now and at most 90000000 ms (25 h) later.
        assertTrue(Calendar.tomorrow[0] > Calendar.today[0] && Calendar.tomorrow[0] - Calendar.today[0] <= 90000000);

        TextView show = layout.findViewById(R.id.txt_show);
        // The toggle shows the tomorrow section and switches its label, and a second tap reverses
        // both.
        show.performClick();
        assertEquals(VISIBLE, layout.findViewById(R.id.layout_tomoroww).getVisibility());
        assertEquals("Show Less", show.getText().toString());
        show.performClick();
        assertEquals(GONE, layout.findViewById(R.id.layout_tomoroww).getVisibility());
        assertEquals("Show More", show.getText().toString());

        // With no events the same layout must hide the today list and show both no-event texts.
        Calendar.hasEvents = false;
        layout.updateNotiOS12N();
        ShadowLooper.idleMainLooper();
        assertEquals(VISIBLE, layout.findViewById(R.id.tv_noEvent).getVisibility());
        assertEquals(GONE, today.getVisibility());
        assertEquals(VISIBLE, layout.findViewById(R.id.tv_noEventTomorrow).getVisibility());
    }
}

/*
 * Tests StatusBarOSService, which keeps a bar window with the carrier name and clock and opens a
 * notification centre window when pulled down. start() creates the service and keeps the bar
 * window. swipe() sends a down/up pair whose vertical distance decides whether a window opens or
 * closes. Settings reach the bar as stored prefs followed by a local broadcast. The notification
 * tests run a real NotificationOSService alongside, so taps and trash clicks travel as broadcasts
 * to it and back into NotiOSManager. sent() and control() inspect the broadcasts the app sent.
 */
package com.solravex.controlpanel.notify.view.service;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.activity.Noti_MainOSActivity;
import com.solravex.controlpanel.notify.manager.NotiOSManager;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusBarOSServiceTest {
    private static final String CONTROL = "com.solravex.controlpanel.notify.CONTROL_LISTENER";
    /**
     * The default time zone is saved because one test replaces it; tearDown puts it back so other
     * tests see the original.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private AppPrefOS pref;
    private ServiceController<StatusBarOSService> controller;
    private NotificationOSService listener;
    private View bar;
    private String chatKey;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        pref = AppPrefOS.getPref(app);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void start() {
        controller = Robolectric.buildService(StatusBarOSService.class).create();
        ShadowLooper.idleMainLooper();
        // The bar is the window holding R.id.txt_time_bar_os. It is null if no such window was
        // added.
        bar = window(R.id.txt_time_bar_os);
    }

    private static View window(int id) {
        for (View w : TestSupport.windows())
            if (w.findViewById(id) != null) return w;
        return null;
    }

    private static void swipe(View v, float dy) {
        // Only DOWN at y 100 and UP at 100 + dy are sent, with no MOVE, so dy alone decides the
        // gesture; positive values pull downward.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    private Intent sent(String action, String key, String value) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searching from the newest broadcast back returns the latest match. A null value accepts
        // any value of the extra.
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            if (intent.getAction().equals(action) && intent.hasExtra(key) && (value == null || value.equals(intent.getStringExtra(key))))
                return intent;
        }
        return null;
    }

    private String control() {
        return sent(CONTROL, "HIHI", null).getStringExtra("HIHI");
    }

    private void local(String action) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private TextView text(View root, int id) {
        return root.findViewById(id);
    }

    private void assertTime(String pattern, Runnable action) {
        // The time is formatted before and after the action, and the shown text may equal either,
        // so a minute turning over mid-test still passes. Both are lower-cased to match the bar's
        // text.
        String before = new SimpleDateFormat(pattern).format(new Date()).toLowerCase();
        action.run();
        String shown = text(bar, R.id.txt_time_bar_os).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(new SimpleDateFormat(pattern).format(new Date()).toLowerCase()));
    }

    private void assertStyle(int color, int sp, Typeface typeface) {
        // Checks both the carrier and the time text. The size is compared in pixels after
        // converting sp with the display metrics, to within 0.01.
        for (int id : new int[]{R.id.txt_carrier_os, R.id.txt_time_bar_os}) {
            assertEquals(color, text(bar, id).getCurrentTextColor());
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, app.getResources().getDisplayMetrics()), text(bar, id).getTextSize(), 0.01);
            assertEquals(typeface, text(bar, id).getTypeface());
        }
    }

    @Test
    public void barShowsTheStoredNameAndTimeAndFollowsEachSetting() {
        // An afternoon zone, so that every format differs from the others
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes the local hour 15. For example, with UTC hour 3, (15 - 3 + 36) % 24 -
        // 12 = -12, giving GMT-12, which is hour 15 of the previous day. The +36 keeps the sum
        // non-negative, so offsets stay in -12..11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
        // MOBINAME is shown as the carrier text, and TYPE_TIME 1 shows "hh:mm a" in white 16 sp
        // default type.
        pref.putString("MOBINAME", "Solra");
        pref.putInt("TYPE_TIME", 1);
        assertTime("hh:mm a", this::start);
        assertEquals("Solra", text(bar, R.id.txt_carrier_os).getText().toString());
        assertStyle(Color.WHITE, 16, Typeface.DEFAULT);

        // Each stored setting takes effect only when its local broadcast arrives. The font is
        // loaded from the font_stt asset folder, and the size and colour persist across later
        // changes.
        pref.putInt("SET_COLOR_TEXT_STATUSBAR", Color.RED);
        local("setColorTextStatusBar");
        assertStyle(Color.RED, 16, Typeface.DEFAULT);
        pref.putString("SET_FONT_TEXT_STATUSBAR", "DejaVuSerif.ttf");
        local("setFontTextStatusBar");
        Typeface serif = Typeface.createFromAsset(app.getAssets(), "font_stt/DejaVuSerif.ttf");
        assertStyle(Color.RED, 16, serif);
        pref.putInt("FONT_SIZE", 20);
        local("setFontSize");
        assertStyle(Color.RED, 20, serif);
        pref.putString("MOBINAME", "Other");
        local("custom_name");
        assertEquals("Other", text(bar, R.id.txt_carrier_os).getText().toString());

        // TYPE_TIME values 2, 3 and 4 select these three patterns in order.
        String[] patterns = {"a hh:mm", "hh:mm", "HH:mm"};
        for (int i = 0; i < patterns.length; i++) {
            pref.putInt("TYPE_TIME", i + 2);
            assertTime(patterns[i], () -> local("custom_type_time"));
        }
        pref.putInt("TYPE_TIME", 1);
        // After a time tick, TYPE_TIME 1 must bring back the "hh:mm a" format.
        assertTime("hh:mm a", () -> {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            ShadowLooper.idleMainLooper();
        });
    }

    private RecyclerView openWithTwoNotifications() {
        // The listener is created and both notifications are posted before the bar starts. Mail
        // carries an immutable intent for Noti_MainOSActivity and Chat has none. A 200-pixel pull
        // then opens the centre, whose list is returned.
        listener = Robolectric.buildService(NotificationOSService.class).create().get();
        NotificationOSServiceTest.post(listener, 1, "Mail", "Hello", PendingIntent.getActivity(app, 0, new Intent(app, Noti_MainOSActivity.class), PendingIntent.FLAG_IMMUTABLE));
        chatKey = NotificationOSServiceTest.post(listener, 2, "Chat", "Hi", null);
        start();
        swipe(bar, 200);
        return window(R.id.vp_noti).findViewById(R.id.recyclerViewList);
    }

    private String row(RecyclerView list, int i, int id) {
        return text(list.getChildAt(i), id).getText().toString();
    }

    @Test
    public void pullingTheBarDownOpensTheNotificationCentreAndPushingTheHandleUpClosesIt() {
        RecyclerView list = openWithTwoNotifications();
        View centre = window(R.id.vp_noti);
        assertNotNull(sent(NotificationOSServiceTest.ACTION, "comman_notify0s9", "list_notify0s9"));
        assertEquals("OPEN", control());
        assertEquals(2, list.getChildCount());
        assertEquals("Mail", row(list, 0, R.id.txtTitleNotiOS));
        assertEquals("Hello", row(list, 0, R.id.txtContentNotiOS));
        assertEquals("Chat", row(list, 1, R.id.txtTitleNotiOS));

        View handle = centre.findViewById(R.id.view_close_noti);
        swipe(handle, -20);
        assertNotNull(window(R.id.vp_noti));
        swipe(handle, -200);
        assertNull(window(R.id.vp_noti));
        assertEquals("CLOSE", control());
        swipe(bar, 20);
        assertNull(window(R.id.vp_noti));

        // Reopened before destroy, so destroy must remove the open centre as well as the bar.
        swipe(bar, 200);
        controller.destroy();
        assertNull(window(R.id.vp_noti));
        assertNull(window(R.id.txt_time_bar_os));
    }

    @Test
    public void tappingANotificationClosesTheCentreAndOpensItsIntent() {
        RecyclerView list = openWithTwoNotifications();
        list.getChildAt(1).findViewById(R.id.layout_all).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(window(R.id.vp_noti));

        list.getChildAt(0).findViewById(R.id.layout_all).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(window(R.id.vp_noti));
        assertEquals("CLOSE", control());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Noti_MainOSActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals("Chat", NotiOSManager.getInstance().getNotiModelOS().get(0).getTitle());
    }

    @Test
    public void trashAndClearAllRemoveRowsAndTheListenerCancelsTheirNotifications() {
        RecyclerView list = openWithTwoNotifications();
        list.getChildAt(1).findViewById(R.id.txtTrashOS).performClick();
        ShadowLooper.idleMainLooper();
        Intent clear = sent(NotificationOSServiceTest.ACTION, "comman_notify0s9", "clear_notify0s9");
        assertEquals(app.getPackageName(), clear.getStringExtra("packager_notify0s9"));
        assertEquals(chatKey, clear.getStringExtra("idNotyRemove"));
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals("Mail", listener.getActiveNotifications()[0].getNotification().extras.getString("android.title"));
        assertEquals(1, NotiOSManager.getInstance().getNotiModelOS().size());
        assertEquals(1, list.getChildCount());
        assertEquals("Mail", row(list, 0, R.id.txtTitleNotiOS));
        window(R.id.vp_noti).findViewById(R.id.txt_clearall).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void storedBackgroundIsShownAndAChosenOneReplacesIt() {
        // Type 1 loads the stored default image bg2.jpg, which must decode to a bitmap 320 pixels
        // high.
        pref.putInt("type_bg_noti", 1);
        pref.putString("bg_default", "bg2.jpg");
        start();
        swipe(bar, 200);
        ImageView background = window(R.id.vp_noti).findViewById(R.id.image_bg_noti);
        assertEquals(320, ((BitmapDrawable) background.getDrawable()).getBitmap().getHeight());

        // Type 2 reads bg_gallery. The background is reloaded only when BACKGROUND_LISTENER is
        // broadcast.
        pref.putInt("type_bg_noti", 2);
        // a resource Uri: Robolectric on JDK 17 cannot close the descriptor of a file or content Uri
        pref.putString("bg_gallery", "android.resource://" + app.getPackageName() + "/" + R.drawable.wifi_on_os);
        app.sendBroadcast(new Intent("com.solravex.controlpanel.notify.BACKGROUND_LISTENER"));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.wifi_on_os, TestSupport.drawableRes(background));
    }
}

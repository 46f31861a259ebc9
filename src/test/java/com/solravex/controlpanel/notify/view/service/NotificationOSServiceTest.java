/*
 * Tests NotificationOSService as a notification listener that mirrors active notifications into
 * the NotiOSManager singleton. Commands reach it as app broadcasts on ACTION. Notifications are
 * injected through the shadow listener's active list. command() sends an instruction and runs the
 * looper. lastCommand() reads back the broadcasts the service itself sent, so tests can check the
 * order of list_notify0s9 and load_noty.
 */
package com.solravex.controlpanel.notify.view.service;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.manager.NotiOSManager;
import com.solravex.controlpanel.notify.model.NotiModelOS;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationOSServiceTest {
    /**
     * StatusBarOSServiceTest also uses this action to find the commands the status bar sends to
     * the listener.
     */
    static final String ACTION = "com.solravex.controlpanel.notify.NOTIFICATION_LISTENER_SERVICE";
    private Application app;
    private NotificationOSService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // NotiAsysTask runs at once, on the test's thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start() {
        // Only create() is run, and the looper is idled so the receivers and windows set up in
        // onCreate exist before a test starts.
        service = Robolectric.buildService(NotificationOSService.class).create().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Package-visible and static so that StatusBarOSServiceTest can post through its own listener.
     * It builds a notification on channel "c" with the ring_os small icon and returns the key the
     * shadow gives it.
     */
    static String post(NotificationOSService service, int id, String title, String text, PendingIntent content) {
        Notification n = new Notification.Builder(service, "c").setSmallIcon(R.drawable.ring_os)
                .setContentTitle(title).setContentText(text).setContentIntent(content).build();
        return shadow(service).addActiveNotification(service.getPackageName(), id, n);
    }

    private static ShadowNotificationListenerService shadow(NotificationOSService service) {
        return (ShadowNotificationListenerService) shadowOf(service);
    }

    /**
     * Sends a command with the app's own package and an optional key; a null key is used for
     * commands that need none.
     */
    private void command(String command, String key) {
        app.sendBroadcast(new Intent(ACTION).putExtra("comman_notify0s9", command)
                .putExtra("packager_notify0s9", app.getPackageName()).putExtra("idNotyRemove", key));
        ShadowLooper.idleMainLooper();
    }

    /**
     * fromEnd 1 means the newest broadcast the app sent and 2 means the one before it.
     */
    private String lastCommand(int fromEnd) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - fromEnd).getStringExtra("comman_notify0s9");
    }

    @Test
    public void postedNotificationsReachTheManagerAndTheLoadIsAnnounced() {
        start();
        String key = post(service, 1, "Mail", "Hello", null);
        post(service, 2, "Chat", "Hi", null);
        service.onNotificationPosted(service.getActiveNotifications()[1]);
        ShadowLooper.idleMainLooper();
        assertEquals("list_notify0s9", lastCommand(2));
        assertEquals("load_noty", lastCommand(1));
        List<NotiModelOS> list = NotiOSManager.getInstance().getNotiModelOS();
        assertEquals(2, list.size());
        NotiModelOS mail = list.get(0);
        assertEquals("Mail", mail.getTitle());
        assertEquals("Hello", mail.getName());
        assertEquals(service.getActiveNotifications()[0].getPostTime(), mail.getTime());
        assertEquals(key, mail.getKeyNoty());
        assertEquals(app.getPackageName(), mail.getPakage());
        assertNotNull(mail.getImaBitmap());
        assertEquals("Chat", list.get(1).getTitle());
    }

    @Test
    public void clearCancelsOneNotificationAndClearAllEveryOne() {
        start();
        // the commands come from this app only
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers())
            if (receiver.intentFilter.hasAction(ACTION))
                assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
        String key = post(service, 1, "Mail", "Hello", null);
        post(service, 2, "Chat", "Hi", null);
        // clear_notify0s9 with Mail's key cancels only Mail. The manager is rebuilt with just
        // Chat, and load_noty is announced again; clear_all_notify0s9 then empties both.
        command("clear_notify0s9", key);
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(1, NotiOSManager.getInstance().getNotiModelOS().size());
        assertEquals("Chat", NotiOSManager.getInstance().getNotiModelOS().get(0).getTitle());
        assertEquals("load_noty", lastCommand(1));
        command("clear_all_notify0s9", null);
        assertEquals(0, service.getActiveNotifications().length);
        assertTrue(NotiOSManager.getInstance().getNotiModelOS().isEmpty());
    }

    @Test
    public void notificationsWithABitmapIconOrOfAnUnknownPackageAreListedWithTheOthers() {
        // A bitmap small icon and the uninstalled package com.example.gone must not drop entries:
        // all three are listed, Photo first because it was added first.
        start();
        Notification photo = new Notification.Builder(service, "c").setContentTitle("Photo")
                .setSmallIcon(Icon.createWithBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))).build();
        shadow(service).addActiveNotification(app.getPackageName(), 3, photo);
        post(service, 1, "Mail", "Hello", null);
        shadow(service).addActiveNotification("com.example.gone", 4, photo);
        command("list_notify0s9", null);
        assertEquals(3, NotiOSManager.getInstance().getNotiModelOS().size());
        assertEquals("Photo", NotiOSManager.getInstance().getNotiModelOS().get(0).getTitle());
    }

    @Test
    public void restartsTheControlCentreAndScreenOnAndOffStartAndStopTheStatusBar() {
        // With STATUS_CONTROL true, creation stops the control centre and the status bar but
        // starts nothing at once. ControlOSService is started again only after 2 s of looper time.
        AppPrefOS.getPref(app).putBoolean("STATUS_CONTROL", true);
        start();
        assertEquals(ControlOSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // the 1-px probe overlay lays out at y 0, which stops the status bar
        assertEquals(StatusBarOSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ControlOSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Screen on starts the status bar and screen off stops it, each after its broadcast is
        // delivered and the looper has run.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(StatusBarOSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(StatusBarOSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the probe goes with the service, so no later layout pass starts the status bar again
        assertEquals(1, TestSupport.windows().get(0).getLayoutParams().width);
        service.onDestroy();
        assertTrue(TestSupport.windows().isEmpty());
    }
}

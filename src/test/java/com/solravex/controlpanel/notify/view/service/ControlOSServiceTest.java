/*
 * Drives ControlOSService under Robolectric and checks both the system state its panel changes and
 * the tile icons it shows. start() creates and starts the service, then runs the main looper so
 * the service's windows get added. It keeps the window that holds the sliding layout as `panel`,
 * which every later lookup reads, so start() must come before any view access. Each test then
 * clicks, long-presses or drags views in that panel and checks wifi, bluetooth, ringer, settings
 * and stream volume. Most icon checks follow the system broadcast rather than the click itself.
 * The drag, longPress and assertLevel helpers turn a touch position into a bar level and read that
 * level back.
 */
package com.solravex.controlpanel.notify.view.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlOSServiceTest {
    private Context context;
    /**
     * Set only by start(); it stays null until then, and image() and the detail lookups would
     * throw before it.
     */
    private View panel;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the static state an earlier test left behind is cleared.
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    private ControlOSService start() {
        // Flags 0 and start id 1 go to onStartCommand; the looper is idled next because the
        // windows are added through posted work.
        ServiceController<ControlOSService> controller = Robolectric.buildService(ControlOSService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Of the windows reported, the panel is the one that contains R.id.sliding_layout. If
        // several match, the last one wins.
        for (View window : TestSupport.windows()) {
            if (window.findViewById(R.id.sliding_layout) != null)
                panel = window;
        }
        return controller.get();
    }

    private ImageView image(int id) {
        return panel.findViewById(id);
    }

    /**
     * Checks that two windows exist, the panel and a probe, that STATUS_CONTROL is stored as true,
     * that the panel starts 40 pixels high, and that onDestroy removes both windows.
     */
    @Test
    public void addsThePanelAtItsCollapsedHeightAndRemovesBothWindowsOnDestroy() {
        ControlOSService service = start();
        assertNotNull(panel);
        assertEquals(2, TestSupport.windows().size());
        assertTrue(AppPrefOS.getPref(context).getBoolean("STATUS_CONTROL", false));
        assertEquals(40, panel.getHeight());
        service.onDestroy();
        assertTrue(TestSupport.windows().isEmpty());
    }

    /**
     * onLowMemory leaves exactly one window, and the later onDestroy must still remove that
     * remaining one.
     */
    @Test
    public void destroyAfterALowMemoryReleaseStillRemovesTheProbe() {
        ControlOSService service = start();
        service.onLowMemory();
        assertEquals(1, TestSupport.windows().size());
        service.onDestroy();
        assertTrue(TestSupport.windows().isEmpty());
    }

    @Test
    public void wifiAndBluetoothTilesShowAndToggleTheirState() {
        // Wifi on and bluetooth off are set before start() so that the first icons come from these
        // states.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        start();
        assertEquals(R.drawable.wifi_on_os, TestSupport.drawableRes(image(R.id.image_wifi)));
        assertEquals(R.drawable.bluetooth_off_os, TestSupport.drawableRes(image(R.id.image_blu)));

        // The clicks flip the radios, but the icons are checked only after the state-changed
        // broadcasts are delivered. The tiles redraw from the broadcast, not from the click.
        image(R.id.image_wifi).performClick();
        image(R.id.image_blu).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.wifi_off_os, TestSupport.drawableRes(image(R.id.image_wifi)));
        assertEquals(R.drawable.bluetooth_on_os, TestSupport.drawableRes(image(R.id.image_blu)));
    }

    @Test
    public void ringerCyclesSilentVibrateNormal() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        start();
        assertEquals(R.drawable.silent_os, TestSupport.drawableRes(image(R.id.image_volume)));
        int[] expected = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_SILENT};
        int[] icons = {R.drawable.vibrate_os, R.drawable.ring_os, R.drawable.silent_os};
        for (int i = 0; i < expected.length; i++) {
            image(R.id.image_volume).performClick();
            assertEquals(expected[i], audio.getRingerMode());
            context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            ShadowLooper.idleMainLooper();
            assertEquals(icons[i], TestSupport.drawableRes(image(R.id.image_volume)));
        }
    }

    @Test
    public void rotationAndAutoBrightnessTilesToggleTheSettings() throws Exception {
        // Rotation 1 (auto-rotate on) shows lock_off2_os, and manual brightness shows ic_sun_w_os.
        // Clicking the enclosing layouts flips both settings and both icons.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        start();
        assertEquals(R.drawable.lock_off2_os, TestSupport.drawableRes(image(R.id.image_rotate)));
        assertEquals(R.drawable.ic_sun_w_os, TestSupport.drawableRes(image(R.id.image_auto)));

        panel.findViewById(R.id.layout_rotate).performClick();
        panel.findViewById(R.id.layout_auto).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.lock_on2_os, TestSupport.drawableRes(image(R.id.image_rotate)));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(R.drawable.ic_sun_b_os, TestSupport.drawableRes(image(R.id.image_auto)));
    }

    @Test
    public void flashlightWithoutFlashToastsAndWithFlashTurnsTheTorchOnAndDestroyReleasesTheCamera() throws Exception {
        ControlOSService service = start();
        image(R.id.image_flash).performClick();
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());

        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        image(R.id.image_flash).performClick();
        assertEquals(R.drawable.flashlight_on_os, TestSupport.drawableRes(image(R.id.image_flash)));
        image(R.id.image_flash).performClick();
        assertEquals(R.drawable.flashlight_off_os, TestSupport.drawableRes(image(R.id.image_flash)));
        image(R.id.image_flash).performClick();
        Field field = ControlOSService.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(null);
        assertTrue(shadowOf(camera).isPreviewing());
        service.onDestroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void brightnessAndVolumeBarsWriteTheSettingAndStream() throws Exception {
        start();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        View brightness = panel.findViewById(R.id.see_bar_bir);
        View volume = panel.findViewById(R.id.see_bar_volume);
        assertTrue(brightness.getHeight() > 0);
        // A bar's level is measured up from its bottom. A touch a quarter of the way down is 75 %,
        // so 255 * 75 / 100 = 191. Halfway down the volume bar is 50 % of the stream maximum.
        drag(brightness, brightness.getHeight() / 4f);
        assertEquals(255 * 75 / 100, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        drag(volume, volume.getHeight() / 2f);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void eachDetailBarOpensAtAndHandsOnTheSameLevelAsItsMainBar() throws Exception {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 5, 0);
        start();
        longPress(R.id.see_bar_volume);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_volume_detail).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.layout_brightness_detail).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_reveal).getVisibility());
        assertLevel(R.id.sb_volume_detail, 20);
        // Closing the volume detail shows the volume it set on the main bar.
        View volumeDetail = panel.findViewById(R.id.sb_volume_detail);
        // 3/5 of the way down is 40 %. Clicking ll_reveal then closes the detail, and the main bar
        // must show that same 40 %.
        drag(volumeDetail, volumeDetail.getHeight() * 3 / 5f);
        assertEquals(max * 40 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        panel.findViewById(R.id.ll_reveal).performClick();
        assertLevel(R.id.see_bar_volume, 40);

        longPress(R.id.see_bar_bir);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_brightness_detail).getVisibility());
        // Brightness 51 of 255 is 20 %.
        assertLevel(R.id.sb_brightness_detail, 20);
        View bar = panel.findViewById(R.id.see_bar_bir);
        // Moving the main bar to 3/4 down (25 %) while the detail is open also moves the detail.
        // Dragging the detail to 2/5 down (60 %) writes 255 * 60 / 100 = 153 and moves the main
        // bar back to 60 %.
        drag(bar, bar.getHeight() * 3 / 4f);
        assertLevel(R.id.sb_brightness_detail, 25);
        View detail = panel.findViewById(R.id.sb_brightness_detail);
        drag(detail, detail.getHeight() * 2 / 5f);
        assertEquals(153, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertLevel(R.id.see_bar_bir, 60);
    }

    @Test
    public void aPressThatAParentCancelsOpensNoDetail() {
        start();
        for (int id : new int[]{R.id.see_bar_volume, R.id.see_bar_bir}) {
            long now = SystemClock.uptimeMillis();
            panel.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            panel.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(View.GONE, panel.findViewById(R.id.layout_volume_detail).getVisibility());
            assertEquals(View.GONE, panel.findViewById(R.id.layout_brightness_detail).getVisibility());
        }
    }

    @Test
    public void detailBarDrawsItsIconOnBothLayers() {
        start();
        longPress(R.id.see_bar_volume);
        View detail = panel.findViewById(R.id.sb_volume_detail);
        Bitmap drawn = Bitmap.createBitmap(detail.getWidth(), detail.getHeight(), Bitmap.Config.ARGB_8888);
        detail.draw(new Canvas(drawn));
        String description = shadowOf(drawn).getDescription();
        assertTrue(description, description.contains("ic_volume_w_os") && description.contains("ic_volume_b_os"));
    }

    /**
     * The bar's split sits this percentage up from its bottom.
     */
    private void assertLevel(int id, int percent) throws Exception {
        // yProgressImage holds the split as a y offset from the top. For a 200-pixel bar at 40 %
        // it is 200 - 200 * 40 / 100 = 120, using integer division as the bar does.
        View bar = panel.findViewById(id);
        Field split = bar.getClass().getDeclaredField("yProgressImage");
        split.setAccessible(true);
        assertEquals(bar.getHeight() - bar.getHeight() * percent / 100, split.getInt(bar));
    }

    private void longPress(int id) {
        // Only ACTION_DOWN is sent. Advancing the looper 600 ms lets the pending long-press work
        // run, and no ACTION_UP follows.
        long now = SystemClock.uptimeMillis();
        panel.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static void drag(View bar, float y) {
        // DOWN, MOVE and UP all use the same y, so the bar ends at the level that y maps to. The x
        // of 5 stays inside the bar.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void chosenAppLaunchesAndAnUninstalledOneIsDropped() {
        TestSupport.installLaunchable("com.example.mail");
        AppPrefOS pref = AppPrefOS.getPref(context);
        pref.addApp("com.example.mail");
        pref.addApp("com.example.gone");
        start();
        GridView grid = panel.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());

        clickGridItem(grid, 0);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.mail", launched.getComponent().getPackageName());

        clickGridItem(grid, 1);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("com.example.mail", pref.getString("APP_CONTROLS", ""));
    }

    private static void clickGridItem(GridView grid, int position) {
        // A fresh row is built from the adapter and its icon is clicked. The 400 ms idle lets
        // delayed work after the click run.
        View row = grid.getAdapter().getView(position, null, grid);
        row.findViewById(R.id.imgToolOS).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void notificationCentreOpenHidesThePanelAndCloseBringsItBack() {
        start();
        Intent open = new Intent("com.solravex.controlpanel.notify.CONTROL_LISTENER").putExtra("HIHI", "OPEN");
        context.sendBroadcast(open);
        ShadowLooper.idleMainLooper();
        assertEquals(0, panel.getLayoutParams().height);
        context.sendBroadcast(new Intent("com.solravex.controlpanel.notify.CONTROL_LISTENER").putExtra("HIHI", "CLOSE"));
        ShadowLooper.idleMainLooper();
        assertTrue(panel.getLayoutParams().height > 0);
    }
}

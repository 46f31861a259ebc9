/*
 * Drives the status-bar text settings screen through real touches and list clicks, and checks that
 * each change is written to AppPrefOS and announced by exactly one local broadcast. The colour and
 * size preferences are seeded before the activity is built, so the size bar must open at 20 and
 * nothing may be sent during creation. A receiver collects every broadcast action into sent, and
 * assertSent drains it after each step.
 */
package com.solravex.controlpanel.notify.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class Noti_SetFontStatusbarOSActivityTest {
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * All actions share one timestamp and one x, and land at the view's vertical middle, so only x
     * decides which colour cell or which point on the seek bar is hit.
     */
    private static void touch(View view, float x, int... actions) {
        long now = SystemClock.uptimeMillis();
        for (int action : actions)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /**
     * LocalBroadcastManager delivers on the main looper, so the looper is idled before reading
     * sent. Clearing sent afterwards means the next step sees only its own broadcast.
     */
    private void assertSent(String action) {
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(action), sent);
        sent.clear();
    }

    @Test
    public void colourFontAndSizeAreStoredAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefOS pref = AppPrefOS.getPref(app);
        pref.putInt("SET_COLOR_TEXT_STATUSBAR", 0xFF4CAF50);
        pref.putInt("FONT_SIZE", 20);
        IntentFilter filter = new IntentFilter("setColorTextStatusBar");
        filter.addAction("setFontTextStatusBar");
        filter.addAction("setFontSize");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, filter);
        Noti_SetFontStatusbarOSActivity activity = Robolectric.buildActivity(Noti_SetFontStatusbarOSActivity.class).setup().get();
        LineColorPicker picker = activity.findViewById(R.id.linePickerColorTextOS);
        SeekBar size = activity.findViewById(R.id.skbSetFontSizeOS);
        assertEquals(20, size.getProgress());
        ShadowLooper.idleMainLooper();
        assertTrue(sent.isEmpty());

        // An x of 2.5/8 of the width is the middle of the third of eight equal slices, which keeps
        // the tap clear of cell borders.
        touch(picker, picker.getWidth() * 2.5f / 8, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(0xFFF44336, pref.getInt("SET_COLOR_TEXT_STATUSBAR", 0));
        assertSent("setColorTextStatusBar");

        ListView fonts = activity.findViewById(R.id.lvFontStatusBarOS);
        String[] files = app.getAssets().list("font_stt");
        // Position 1 is the second entry, and the stored value is the second name returned by the
        // font_stt asset listing, so the list must follow the asset order.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        assertEquals(files[1], pref.getString("SET_FONT_TEXT_STATUSBAR", ""));
        assertSent("setFontTextStatusBar");

        // Dragging to width - 1 reaches the right end of the bar, which stores the largest size,
        // 40.
        touch(size, size.getWidth() - 1, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(40, pref.getInt("FONT_SIZE", 0));
        assertSent("setFontSize");
        // At its left end the size bar stores its minimum, a readable size, never 0.
        touch(size, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(10, pref.getInt("FONT_SIZE", 0));
    }
}

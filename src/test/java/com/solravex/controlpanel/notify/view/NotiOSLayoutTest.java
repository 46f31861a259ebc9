/*
 * Tests the notification list: row binding, the messages sent to the supplied handler when rows
 * are trashed or tapped, the clear-all broadcast, and the relative-time text. The handler records
 * each message as "what:arg1", so the tests compare exact message sequences. A trash tap sends
 * 2:<position>. A row tap with a pending intent sends 1:0 at once, then after 300 ms fires the
 * intent and sends 2:<position> only if the send succeeds. A row with no intent sends nothing.
 */
package com.solravex.controlpanel.notify.view;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.adapter.NotiOSAdapter;
import com.solravex.controlpanel.notify.model.NotiModelOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.solravex.controlpanel.notify.adapter.NotiOSAdapter.getTimeAgoOS12N;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotiOSLayoutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so messages arrive only when the test idles it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what + ":" + msg.arg1);
        }
    };

    private NotiModelOS noti(String title, long ago, PendingIntent intent) {
        NotiModelOS noti = new NotiModelOS();
        noti.setTitle(title);
        noti.setName(title + " text");
        noti.setTime(System.currentTimeMillis() - ago);
        noti.setPendingIntent(intent);
        return noti;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsBindAndTrashTapAndClearAllReachTheirTargets() {
        // Cancelled up front, so sending it later fails.
        PendingIntent cancelled = PendingIntent.getActivity(app, 2, new Intent("x"), PendingIntent.FLAG_IMMUTABLE);
        cancelled.cancel();
        ArrayList<NotiModelOS> list = new ArrayList<>(Arrays.asList(
                noti("Mail", 5 * 60000, PendingIntent.getActivity(app, 1, new Intent("y").setPackage("com.example.mail"), PendingIntent.FLAG_IMMUTABLE)),
                noti("Gone", 30000, cancelled), noti("Plain", 30000, null)));
        NotiOSLayout layout = new NotiOSLayout(app, list, handler, 1600);
        // Attaching the layout to an activity window lets the RecyclerView lay out its children,
        // so getChildAt returns real rows.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(layout);
        ShadowLooper.idleMainLooper();
        RecyclerView rv = layout.findViewById(R.id.recyclerViewList);
        View mail = rv.getChildAt(0);
        assertEquals("Mail", text(mail, R.id.txtTitleNotiOS));
        assertEquals("Mail text", text(mail, R.id.txtContentNotiOS));
        assertEquals("5 minutes ago", text(mail, R.id.txtTimeNotiOS));

        // Trashing Plain reports 2:2. Tapping Plain, which has no intent, adds nothing.
        rv.getChildAt(2).findViewById(R.id.txtTrashOS).performClick();
        rv.getChildAt(2).findViewById(R.id.layout_all).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2:2"), messages);

        // Tapping Mail sends 1:0 at once but starts nothing until 300 ms pass. Only then is the
        // activity started and 2:0 reported.
        mail.findViewById(R.id.layout_all).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1:0", messages.get(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(Arrays.asList("2:2", "1:0", "2:0"), messages);

        // Gone's cancelled intent still sends 1:0, but no 2 follows because the send fails.
        rv.getChildAt(1).findViewById(R.id.layout_all).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("2:2", "1:0", "2:0", "1:0"), messages);

        layout.findViewById(R.id.txt_clearall).performClick();
        // Clear all goes out as an ordinary app broadcast carrying the command extra.
        Intent clear = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.solravex.controlpanel.notify.NOTIFICATION_LISTENER_SERVICE", clear.getAction());
        assertEquals("clear_all_notify0s9", clear.getStringExtra("comman_notify0s9"));
    }

    @Test
    public void rowsBelowARemovedOneReportTheirNewPosition() {
        PendingIntent open = PendingIntent.getActivity(app, 1, new Intent("y"), PendingIntent.FLAG_IMMUTABLE);
        ArrayList<NotiModelOS> list = new ArrayList<>(Arrays.asList(noti("A", 0, null), noti("B", 0, null), noti("C", 0, open)));
        NotiOSLayout layout = new NotiOSLayout(app, list, handler, 1600);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(layout);
        ShadowLooper.idleMainLooper();
        RecyclerView rv = layout.findViewById(R.id.recyclerViewList);
        View b = rv.getChildAt(1), c = rv.getChildAt(2);
        // each removal is taken from the list as the status bar does, with no refresh yet
        rv.getChildAt(0).findViewById(R.id.txtTrashOS).performClick();
        list.remove(0);
        b.findViewById(R.id.txtTrashOS).performClick();
        list.remove(0);
        // After two removals C sits at index 0, so its successful launch reports 2:0, not 2:2.
        c.findViewById(R.id.layout_all).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("2:0", "2:0", "1:0", "2:0"), messages);
    }

    @Test
    public void aRowReboundToAnEntryWithoutImageShowsNoAvatar() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Real PNG bytes give the adapter an image it can decode into the avatar.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        NotiModelOS withImage = noti("A", 0, null);
        withImage.setImaBitmap(png.toByteArray());
        NotiOSAdapter adapter = new NotiOSAdapter(new ArrayList<>(Arrays.asList(withImage, noti("B", 0, null))), app);
        NotiOSAdapter.RecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        ImageView avatar = holder.itemView.findViewById(R.id.imgAvatarOS);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(avatar.getDrawable());
        // Rebinding the same holder to an entry without an image must clear the avatar, not keep
        // A's picture.
        adapter.onBindViewHolder(holder, 1);
        assertNull(avatar.getDrawable());
    }

    @Test
    public void clearAllIsHiddenWhileTheListIsEmpty() {
        ArrayList<NotiModelOS> list = new ArrayList<>();
        NotiOSLayout layout = new NotiOSLayout(app, list, handler, 1600);
        // Hidden with INVISIBLE, so the button keeps its space in the layout.
        assertEquals(View.INVISIBLE, layout.findViewById(R.id.txt_clearall).getVisibility());
        list.add(noti("Mail", 0, null));
        // The layout holds the same list object, so updateNotiOS12N sees the new entry without
        // being handed anything.
        layout.updateNotiOS12N();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.txt_clearall).getVisibility());
        list.clear();
        layout.updateNotiOS12N();
        assertEquals(View.INVISIBLE, layout.findViewById(R.id.txt_clearall).getVisibility());
    }

    @Test
    public void timeAgoCoversEachRangeAndRejectsFutureAndUnsetTimes() {
        long now = System.currentTimeMillis(), s = 10000, m = 60000, h = 60 * m;
        // Worked ranges: 30 s is "now" and 90 s is "a minute ago". Just under 50 minutes is
        // counted in minutes, and just over 50 minutes is "an hour ago". From 90 minutes whole
        // hours are shown ("1 hours ago"). Just over 24 h is "yesterday", and from 48 h whole days
        // are shown, so 100 h gives 4.
        long[] ago = {3 * s, 9 * s, 50 * m - s, 50 * m + s, 90 * m + s, 24 * h - s, 24 * h + s, 48 * h + s, 100 * h};
        String[] expected = {"now", "a minute ago", "49 minutes ago", "an hour ago", "1 hours ago", "23 hours ago", "yesterday", "2 days ago", "4 days ago"};
        for (int i = 0; i < ago.length; i++)
            assertEquals(expected[i], getTimeAgoOS12N(now - ago[i]));
        // A time in the future, zero, or a negative value gives null.
        assertNull(getTimeAgoOS12N(now + h));
        assertNull(getTimeAgoOS12N(0));
        assertNull(getTimeAgoOS12N(-5));
    }
}

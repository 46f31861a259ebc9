/*
 * Starts ControlOSService against a fake media provider and finds its overlay panel among the
 * windows TestSupport lists. The test then drives the music controls and checks MusicPlayerOS
 * state, the MediaPlayer's data source, the shown texts and the play icons. The asserts fix the
 * states: 1 is playing, 2 is paused, and -1 means nothing is loaded. Each song path gets shadow
 * media info with its duration, so preparing it succeeds.
 */
package com.solravex.controlpanel.notify.view.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.util.MusicPlayerOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlOSServiceMusicTest {
    /**
     * Static because Robolectric, not the test, creates the provider. start sets the rows before
     * the provider is built.
     */
    static Object[][] rows;
    private View panel;
    private ControlOSService service;

    public static class Songs extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Rows must follow this column order: title, path, artist, duration.
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "_data", "artist", "duration"});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private MusicPlayerOS start(Object[]... songs) {
        rows = songs;
        for (Object[] song : songs)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) song[1]), new ShadowMediaPlayer.MediaInfo(((Long) song[3]).intValue(), 0));
        Robolectric.buildContentProvider(Songs.class).create("media");
        // Starting the command is what makes the service add its windows. The looper is idled so
        // they are populated before the search.
        service = Robolectric.buildService(ControlOSService.class).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        // The panel is the window that contains sliding_layout.
        for (View window : TestSupport.windows())
            if (window.findViewById(R.id.sliding_layout) != null) panel = window;
        return MusicPlayerOS.getInstance();
    }

    private static Object[] song(String title, String singer, long duration) {
        // The path uses the trimmed title, so " abc" gives /music/abc.mp3.
        return new Object[]{title, "/music/" + title.trim() + ".mp3", singer, duration};
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        panel.findViewById(id).performClick();
    }

    private void assertPlaying(MusicPlayerOS player, String title, String path) {
        assertEquals(1, player.getState());
        assertTrue(player.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(player.getMediaPlayer()).getDataSource());
        assertEquals(title, text(panel, R.id.tv_name_song));
        assertEquals(R.drawable.ic_pause_os, TestSupport.drawableRes((ImageView) panel.findViewById(R.id.im_play)));
        assertEquals(R.drawable.ic_pause_os, TestSupport.drawableRes((ImageView) panel.findViewById(R.id.im_play_detail)));
    }

    @Test
    public void tappingASongPlaysItAndShowsItsShortenedInfoAndProgress() {
        // The .OGG row is left out, so three songs give two list rows. Only .mp3 paths are listed.
        MusicPlayerOS player = start(song("Alpha", "Ann", 5000L), new Object[]{"x", "/music/x.OGG", "y", 1000L},
                song(" abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234", 20000L));
        ListView list = panel.findViewById(R.id.lv_music);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234", text(row, R.id.txt_singer_music));
        row.performClick();
        // The title is trimmed and cut to 12 characters plus "..." in the bar and 22 in the detail
        // view. The singer is cut to 15 characters in the bar and 25 in the detail view.
        assertPlaying(player, "abcdefghijkl...", "/music/abcdefghijklmnopqrstuvwxyz.mp3");
        assertEquals("abcdefghijklmnopqrstuv...", text(panel, R.id.txt_name_song));
        assertEquals("ABCDEFGHIJKLMNO...", text(panel, R.id.tv_singer_song));
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY...", text(panel, R.id.txt_singer_song));
        assertEquals("0:20", text(panel, R.id.txt_duration));
        // After 2150 ms, 2 s of a 20 s song have played, so the progress is 10 and the time reads
        // 0:02.
        ShadowLooper.idleMainLooper(2150, TimeUnit.MILLISECONDS);
        assertEquals("0:02", text(panel, R.id.txt_time_now));
        assertEquals(10, ((SeekBar) panel.findViewById(R.id.sb_mưsic)).getProgress());
    }

    @Test
    public void playPausesAndResumesFromBothPlayButtons() {
        MusicPlayerOS player = start(song("Alpha", "Ann", 5000L), song("Beta", "Bob", 5000L));
        // Alternating presses on the bar and detail buttons check that either one toggles between
        // play and pause.
        int[] buttons = {R.id.im_play, R.id.im_play, R.id.im_play_detail, R.id.im_play_detail};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            if (i % 2 == 0) {
                assertPlaying(player, "Alpha", "/music/Alpha.mp3");
            } else {
                assertEquals(2, player.getState());
                assertFalse(player.getMediaPlayer().isPlaying());
                assertEquals(R.drawable.play_os, TestSupport.drawableRes((ImageView) panel.findViewById(R.id.im_play)));
                assertEquals(R.drawable.play_os, TestSupport.drawableRes((ImageView) panel.findViewById(R.id.im_play_detail)));
            }
        }
    }

    @Test
    public void nextAndPreviousWrapAndAFinishedSongGoesOn() {
        MusicPlayerOS player = start(song("A", "x", 3000L), song("B", "x", 60000L), song("C", "x", 60000L));
        // The first next moves from A to B. Pressing previous from A wraps to C, and next from C
        // wraps to A, on both button sets.
        int[] buttons = {R.id.im_next, R.id.im_pre, R.id.im_pre, R.id.im_next, R.id.im_pre_detail, R.id.im_next_detail};
        String[] titles = {"B", "A", "C", "A", "C", "A"};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertPlaying(player, titles[i], "/music/" + titles[i] + ".mp3");
        }
        // A lasts 3 s, so after 3.1 s the finished song moves on to the next one, B.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertPlaying(player, "B", "/music/B.mp3");
    }

    @Test
    public void withoutSongsTheButtonsDoNothing() throws Exception {
        // Checks an empty library and one holding only a non-mp3 file, which also gives an empty
        // list.
        for (Object[][] songs : new Object[][][]{{}, {{"x", "/music/x.ogg", "y", 1000L}}}) {
            TestSupport.resetSingletons();
            MusicPlayerOS player = start(songs);
            assertEquals(0, ((ListView) panel.findViewById(R.id.lv_music)).getAdapter().getCount());
            for (int id : new int[]{R.id.im_play, R.id.im_next, R.id.im_pre, R.id.im_play_detail})
                click(id);
            // State stays -1 and the icon stays at play, because no song was ever loaded.
            assertEquals(-1, player.getState());
            assertEquals(R.drawable.play_os, TestSupport.drawableRes((ImageView) panel.findViewById(R.id.im_play)));
        }
    }

    @Test
    public void aSongThatFailsToLoadIsNotReportedAsPlaying() {
        MusicPlayerOS player = start(song("A", "x", 60000L), song("B", "x", 60000L));
        // Loading B's path throws, so next fails partway.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/music/B.mp3"), new IOException());
        click(R.id.im_play);
        click(R.id.im_next);
        assertFalse(player.getMediaPlayer().isPlaying());
        assertEquals(-1, player.getState());
        assertEquals(R.drawable.play_os, TestSupport.drawableRes((ImageView) panel.findViewById(R.id.im_play)));
        // Play after the failure still loads nothing.
        click(R.id.im_play);
        assertEquals(-1, player.getState());
    }

    @Test
    public void tappingRowsLeavesOneTimeUpdateRunning() {
        start(song("A", "x", 60000L), song("B", "x", 60000L), song("C", "x", 60000L));
        ListView list = panel.findViewById(R.id.lv_music);
        // Reads the private time-update runnable, then counts the main-queue messages that carry
        // it. Four quick taps must leave exactly one update pending, not one per tap.
        Object task = ReflectionHelpers.getField(service, "updateTimeTask");
        for (int position : new int[]{0, 1, 2, 1}) {
            list.getAdapter().getView(position, null, list).performClick();
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        }
        int pending = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
            if (m.getCallback() == task) pending++;
        assertEquals(1, pending);
    }
}

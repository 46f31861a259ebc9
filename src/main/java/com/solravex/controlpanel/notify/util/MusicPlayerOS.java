/*
 * Drives a single MediaPlayer as a playlist over the songs SongOSManager holds, tracking the
 * current position and a play state. setup prepares a song synchronously and notifies the
 * Songlistener, and play starts it. When a song completes, playback moves to the next one,
 * wrapping around at the end. The listener must be set before setup, pause, resume or stop runs.
 */
package com.solravex.controlpanel.notify.util;

import android.media.MediaPlayer;

import com.solravex.controlpanel.notify.manager.SongOSManager;
import com.solravex.controlpanel.notify.model.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One player for the process over the device's songs. State -1: nothing playing, 1: playing,
 * 2: paused. Without songs every call does nothing.
 */
public class MusicPlayerOS {
    private static MusicPlayerOS instance;
    private MediaPlayer mediaPlayer;
    private Songlistener songlistener;
    private int position;
    private int state = -1;
    /**
     * Set only after prepare succeeds; until then play does nothing.
     */
    private boolean prepared;

    private MusicPlayerOS() {
        mediaPlayer = new MediaPlayer();
        // A finished song goes on to the next one.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                nextSong();
            }
        });
    }

    public static MusicPlayerOS getInstance() {
        if (instance == null)
            instance = new MusicPlayerOS();
        return instance;
    }

    public ArrayList<Song> getSongInfos() {
        return SongOSManager.getInstance().getArrayList();
    }

    public int getPosition() {
        return position;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getState() {
        return state;
    }

    public void setSonglistener(Songlistener songlistener) {
        this.songlistener = songlistener;
    }

    /**
     * Loads the song at this position; the listener hears of it before playback starts.
     */
    public void setup(int position) {
        ArrayList<Song> songs = getSongInfos();
        if (songs == null || songs.isEmpty())
            return;
        this.position = position;
        // Cleared first so that a failed load leaves play disabled.
        prepared = false;
        try {
            // reset puts the player back in the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songs.get(position).getData());
            // prepare blocks the caller until the source is ready.
            mediaPlayer.prepare();
            prepared = true;
            songlistener.setupSong(position);
        } catch (IOException e) {
            e.printStackTrace();
            // A song that cannot be read sets the state to nothing playing and tells the listener
            // as it would for a pause.
            state = -1;
            songlistener.pauseSong();
        }
    }

    public void play() {
        if (!prepared)
            return;
        mediaPlayer.start();
        state = 1;
    }

    public void pause() {
        mediaPlayer.pause();
        state = 2;
        songlistener.pauseSong();
    }

    /**
     * resume sends the listener setupSong before restarting playback, the same signal that setup
     * gives.
     */
    public void resume() {
        songlistener.setupSong(position);
        mediaPlayer.start();
        state = 1;
    }

    public void stop() {
        // stop is called on the player only when it is prepared; otherwise only the fields are
        // reset.
        if (prepared)
            mediaPlayer.stop();
        prepared = false;
        state = -1;
        songlistener.pauseSong();
    }

    public void nextSong() {
        moveBy(1);
    }

    public void previousSong() {
        moveBy(-1);
    }

    /**
     * Plays the song step places away, wrapping at the ends of the list.
     */
    private void moveBy(int step) {
        ArrayList<Song> songs = getSongInfos();
        if (songs == null || songs.isEmpty())
            return;
        // Adding the size keeps the index from going negative. For example, with 5 songs, position
        // 0 and step -1, (0 - 1 + 5) % 5 = 4.
        setup((position + step + songs.size()) % songs.size());
        play();
    }

    public interface Songlistener {
        void setupSong(int position);

        void pauseSong();
    }
}

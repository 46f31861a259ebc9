/*
 * Immutable record of one audio track as SongOSManager reads it from MediaStore: the title, the
 * file path from the DATA column, the artist, and the duration in milliseconds.
 */
package com.solravex.controlpanel.notify.model;

public class Song {
    private String title;
    private String data;
    private String singer;
    private long duration;

    public Song(String title, String data, String singer, long duration) {
        this.title = title;
        this.data = data;
        this.singer = singer;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public String getSinger() {
        return singer;
    }
}

/*
 * A mutable record filled through setters. Some fields, such as the tag and the remote views, can
 * be set but have no getter.
 */
package com.solravex.controlpanel.notify.model;

import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * One active notification as the notification centre lists it. The key identifies it from API 21
 * on, the id below that.
 */
public class NotiModelOS {
    private String title;
    private String name;
    private long time;
    /**
     * The image is carried as raw bytes rather than a Bitmap; turning it back into one is left to
     * whoever reads it.
     */
    private byte[] imaBitmap;
    private PendingIntent pendingIntent;
    private String tagNoty;
    /**
     * StatusBarOSService sends this package name with the request to clear the notification.
     */
    private String pakage;
    /**
     * Below API 21 this id is sent as a string with the clear request.
     */
    private int idNoty;
    /**
     * From API 21 on, this key is sent with the clear request instead of the id.
     */
    private String keyNoty;
    private RemoteViews remoteView;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    public void setImaBitmap(byte[] imaBitmap) {
        this.imaBitmap = imaBitmap;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setTagNoty(String tagNoty) {
        this.tagNoty = tagNoty;
    }

    public String getPakage() {
        return pakage;
    }

    public void setPakage(String pakage) {
        this.pakage = pakage;
    }

    public int getIdNoty() {
        return idNoty;
    }

    public void setIdNoty(int idNoty) {
        this.idNoty = idNoty;
    }

    public String getKeyNoty() {
        return keyNoty;
    }

    public void setKeyNoty(String keyNoty) {
        this.keyNoty = keyNoty;
    }

    public void setRemoteView(RemoteViews remoteView) {
        this.remoteView = remoteView;
    }
}

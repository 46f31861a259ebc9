/*
 * Loads the device's audio tracks from MediaStore once, when getInstance first builds the
 * instance, and keeps them for later calls. Rows come sorted by title, and any file whose path
 * contains ".ogg" in any letter case is skipped. getArrayList returns null when the query gives no
 * cursor or no rows, not an empty list.
 */
package com.solravex.controlpanel.notify.manager;

import android.database.Cursor;
import android.provider.MediaStore;

import com.solravex.controlpanel.notify.App;
import com.solravex.controlpanel.notify.model.Song;

import java.util.ArrayList;

public class SongOSManager {
    private ArrayList<Song> arrayList;
    private ArrayList<String> nameList;
    private static SongOSManager instance;

    public SongOSManager() {
        // The MediaStore query runs here, so the first getInstance call blocks its thread until
        // every row is read.
        arrayList = getSong();
    }

    public static SongOSManager getInstance() {
        if (instance == null)
            instance = new SongOSManager();
        return instance;
    }

    private ArrayList<Song> getSong() {
        ArrayList<Song> songArrayList = new ArrayList<>();
        nameList = new ArrayList<>();
        // Needs App.getContext to be available, and the app must be allowed to read audio media or
        // the query will not return rows.
        Cursor cursor = App.getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int singer = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            while (!cursor.isAfterLast()) {
                String dataFull = cursor.getString(data);
                // The match is a substring test on the whole lowercased path, so a folder name
                // containing ".ogg" also excludes its files.
                if (!dataFull.toLowerCase().contains(".ogg")) {
                    String titlename = cursor.getString(title);
                    songArrayList.add(new Song(titlename, dataFull, cursor.getString(singer), cursor.getLong(duration)));
                    nameList.add(titlename);
                }
                cursor.moveToNext();
            }
            cursor.close();
            return songArrayList;
        } else {
            if (cursor != null)
                cursor.close();
            // An empty result is reported as null, so callers must check for null before using the
            // list.
            return null;
        }
    }

    public ArrayList<Song> getArrayList() {
        return arrayList;
    }
}

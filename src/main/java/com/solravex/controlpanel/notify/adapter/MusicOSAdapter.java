/*
 * Backs a list of songs: each row shows a song's title and singer and reports its position to an
 * OnClickItem listener when tapped.
 */
package com.solravex.controlpanel.notify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.model.Song;

import java.util.ArrayList;

/**
 * The control centre's playlist: a row per song with its title and singer. A null list shows no
 * rows.
 */
public class MusicOSAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Song> songs;
    private OnClickItem onClickItem;

    public MusicOSAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.songs = songs != null ? songs : new ArrayList<Song>();
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Song getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; only its texts and its click handler are bound again.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_music_os, parent, false);
        ((TextView) view.findViewById(R.id.txt_title_music)).setText(songs.get(position).getTitle());
        ((TextView) view.findViewById(R.id.txt_singer_music)).setText(songs.get(position).getSinger());
        // The handler is replaced on every bind so that a recycled row reports its new position.
        // setOnClickItem must have been called before any row is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.onClick(position);
            }
        });
        return view;
    }

    public interface OnClickItem {
        void onClick(int position);
    }
}

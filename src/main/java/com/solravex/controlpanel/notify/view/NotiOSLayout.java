/*
 * Builds a notification panel: it inflates a layout with a day and time header, a clear-all icon
 * and a vertical RecyclerView of notification models. The adapter's close and remove callbacks
 * become messages to the owner's Handler: what 1 for close, and what 2 for remove with the
 * position in arg1. The clear-all icon sends a broadcast instead. The list reference is shared
 * with the adapter, so after changing it the owner calls updateNotiOS12N to redraw the list and
 * reset the icon.
 */
package com.solravex.controlpanel.notify.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.adapter.NotiOSAdapter;
import com.solravex.controlpanel.notify.model.NotiModelOS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NotiOSLayout extends LinearLayout {
    private TextView txtDay,txtTime;
    private ImageView imageClearAll;
    private RecyclerView recyclerView;
    private NotiOSAdapter adapter;
    private ArrayList<NotiModelOS> notiModelOS;
    private Handler handler;
    private Context  context;

    /**
     * Height supplied by the owner; the list is given half of it.
     */
    private int height;

    public NotiOSLayout(Context context, ArrayList<NotiModelOS> list , Handler handler , int h) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_noti_os, this);
        this.handler = handler;
        this.notiModelOS = list;
        this.context  = context;
        this.height = h;
        initView();

    }

    /**
     * Must run after the inflate call in the constructor, because every findViewById here looks up
     * children of that inflated layout.
     */
    private void initView() {
        txtDay = findViewById(R.id.txt_day);
        txtTime = findViewById(R.id.txt_time);
        imageClearAll = findViewById(R.id.txt_clearall);
        recyclerView = findViewById(R.id.recyclerViewList);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new NotiOSAdapter(notiModelOS,context);
        adapter.setRemoveNoti(new NotiOSAdapter.RemoveNoti() {
            @Override
            public void onClose() {
                // Close carries no data, so an empty message with what 1 is enough.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onRemove(int position) {
                // Removal uses what 2 and passes the adapter position in arg1 for the handler to
                // act on.
                Message message = new Message();
                message.what = 2;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });

        recyclerView.setAdapter(adapter);
        // The list takes half the given height, for example h = 1600 gives 800 pixels.
        recyclerView.getLayoutParams().height = height/2;
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        recyclerView.setSelected(false);

        imageClearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks a broadcast receiver to clear every notification, identified by this action
                // and extra pair; the view itself does not clear the list.
                Intent intent = new Intent("com.solravex.controlpanel.notify.NOTIFICATION_LISTENER_SERVICE");
                intent.putExtra("comman_notify0s9", "clear_all_notify0s9");
                getContext().sendBroadcast(intent);
            }
        });

        // The pattern puts '_' between the date part and the HH:mm part, so split yields exactly
        // [day, time]; Locale.US keeps day and month names in English.
        setTime(new SimpleDateFormat("EEEE, MMMM d_HH:mm", Locale.US).format(System.currentTimeMillis()).split("_"));
        if (notiModelOS.size() ==0){
            imageClearAll.setVisibility(INVISIBLE);
        }else{
            imageClearAll.setVisibility(VISIBLE);
        }


    }
    /**
     * Expects at least two elements, day at index 0 and time at index 1; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTime(String [] time){
        txtTime.setText(time[1]);
        txtDay.setText(time[0]);

    }
    /**
     * Redraws the whole list, then hides clear-all when the list is empty; INVISIBLE keeps the
     * icon's space so the header does not shift.
     */
    public void updateNotiOS12N(){
        adapter.notifyDataSetChanged();
        if (notiModelOS.size() ==0){
            imageClearAll.setVisibility(INVISIBLE);
        }else{
            imageClearAll.setVisibility(VISIBLE);
        }
    }

}

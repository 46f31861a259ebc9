/*
 * Adapter for a list or grid of apps, one icon per package name. A tap on either the row layout or
 * the icon reports the row's position through the OnClick callback. The package list belongs to
 * the caller and is read on every count and bind.
 */
package com.solravex.controlpanel.notify.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solravex.controlpanel.notify.R;

import java.util.ArrayList;

public class AppControlToolOSAdapter extends BaseAdapter {
    private ArrayList<String> packList;
    private Context context;
    /**
     * Must be set through setOnClick before the first tap, because both click handlers call it
     * directly.
     */
    private OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public AppControlToolOSAdapter(Context context, ArrayList<String> packList) {
        this.context = context;
        this.packList = packList;
    }

    @Override
    public int getCount() {
        return packList.size();
    }

    @Override
    public String getItem(int position) {
        return packList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when there is no view to recycle. A recycled row reuses the
        // Holder stored in its tag, which avoids repeated findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_app_tool_os, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // If the package is not installed, the exception is only logged and the image is left as
        // it was.
        try {
            holder.imgToolOS.setImageDrawable(context.getPackageManager().getApplicationIcon(packList.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Listeners are attached again on every bind because a recycled row would otherwise report
        // the position of the row it showed before.
        holder.layoutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClickItem(position);
            }
        });
        holder.imgToolOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClickItem(position);
            }
        });
        return view;
    }

    private class Holder {
        ImageView imgToolOS;
        RelativeLayout layoutApp;

        public Holder(View view){
            imgToolOS = view.findViewById(R.id.imgToolOS);
            layoutApp = view.findViewById(R.id.trAppOS);
        }
    }

    /**
     * Callback that receives the adapter position of a tapped app.
     */
    public interface OnClick {
        void onClickItem(int position);

    }
}

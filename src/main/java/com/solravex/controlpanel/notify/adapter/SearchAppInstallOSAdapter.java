/*
 * Lists installed apps for a search view, giving each row the app's icon and name. It uses the
 * ListView holder pattern, keeping the looked-up views in each row's tag. A tap on a row calls the
 * registered onClick callback first. Then, 300 ms later, it asks the package manager for the app's
 * launch intent and starts it. setOnClick must be called before any tap, since the callback is
 * invoked without a null check.
 */
package com.solravex.controlpanel.notify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.model.ItemAppModelOS;

import java.util.ArrayList;

public class SearchAppInstallOSAdapter extends BaseAdapter {
    private ArrayList<ItemAppModelOS> listAppInstall;
    private Context context;

    public void setOnClick(SearchAppInstallOSAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    private onClick onClick;

    public SearchAppInstallOSAdapter(ArrayList<ItemAppModelOS> listAppInstall, Context context) {
        this.listAppInstall = listAppInstall;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listAppInstall.size();
    }

    @Override
    public Object getItem(int position) {
        return listAppInstall.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay tied to an app if the list changes.
        return position;
    }

    class ViewHolder {
        ImageView imgAppInstall;
        TextView tvNameApp;
        LinearLayout lnSearchAdapterOS12N;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is filled only for a newly inflated row. For a recycled row it is
        // replaced by the one stored in the row's tag.
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inoty_item_search_adapter_os, parent,
                    false);
            viewHolder.imgAppInstall = convertView.findViewById(R.id.imgAppInstallOS);
            viewHolder.tvNameApp = convertView.findViewById(R.id.txtAppNameInstallOS);
            viewHolder.lnSearchAdapterOS12N = convertView.findViewById(R.id.lnSearchAdapterOS);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.imgAppInstall.setImageDrawable(listAppInstall.get(position)
                .getIcon());
        viewHolder.lnSearchAdapterOS12N.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package name is taken before the delay, using the position this row was
                // bound to.
                final String packageName = listAppInstall.get(position).getPackageName();
                onClick.click();

                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        // An app removed since the list was loaded has no launch intent.
                        if (launchIntent != null) {
                            // startActivity from a Context that is not an Activity needs NEW_TASK,
                            // and the context here is whatever the constructor received.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    }
                }, 300);
            }
        });
        viewHolder.tvNameApp.setText(listAppInstall.get(position).getName());
        return convertView;
    }

    /**
     * Fired on a row tap, before the delayed launch, so the host can react first, for example by
     * closing its panel.
     */
    public interface onClick {
        void click();
    }
}

/*
 * RecyclerView adapter over AppModelOS entries, showing each app's label and icon. Tapping a row's
 * remove button asks the OnClick owner to delete the package. The row is removed from the list
 * only when the owner returns true. add puts a newly looked-up app at the top. The list is the
 * caller's ArrayList and is changed in place.
 */
package com.solravex.controlpanel.notify.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.model.AppModelOS;

import java.util.ArrayList;

public class AppOSAdapter extends RecyclerView.Adapter<AppOSAdapter.RecyclerViewHolder> {
    private static final int FADE_DURATION = 800;
    private Activity activity;
    private ArrayList<AppModelOS> applicationInfos;
    private OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public AppOSAdapter(Activity context, ArrayList<AppModelOS> list) {
        this.activity = context;
        this.applicationInfos = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_os, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final AppModelOS appNoti = applicationInfos.get(position);
        // The label comes from the stored ApplicationInfo, so it works without a second lookup by
        // package name.
        holder.txtNameAppOS.setText(applicationInfos.get(position).getApplicationInfo().loadLabel(activity.getPackageManager()));
        try {
            // If the package cannot be found, the exception is logged and the image keeps whatever
            // it showed before.
            holder.imageAppOS.setImageDrawable(activity.getPackageManager().getApplicationIcon(appNoti.getPackname()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.imageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner decides whether the deletion happened. A false result leaves the list
                // and the view unchanged.
                boolean hasDeleted = onClick.onClickDelete(appNoti.getPackname());
                if (hasDeleted) {
                    remove(appNoti);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return applicationInfos.size();
    }

    /**
     * The entry is found with indexOf rather than the bound position, so the index is current even
     * after other inserts or removals. For example, once add has put a new app at index 0, an
     * entry first bound at 2 is found at 3.
     */
    public void remove(AppModelOS appModel) {
        int position = applicationInfos.indexOf(appModel);
        applicationInfos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The new entry goes to index 0 with the flag false. If the package is not installed, nothing
     * is added and no change is announced.
     */
    public void add(String packName) {
        try {
            applicationInfos.add(0, new AppModelOS(activity.getPackageManager().getApplicationInfo(packName, 0), false));
            notifyItemInserted(0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageAppOS;
        TextView txtNameAppOS;
        ImageView imageChange;

        public RecyclerViewHolder(View v) {
            super(v);
            imageAppOS = v.findViewById(R.id.imageAppOS);
            txtNameAppOS = v.findViewById(R.id.txtNameAppOS);
            imageChange = v.findViewById(R.id.image_sub);
        }
    }

    public interface OnClick {
        boolean onClickDelete(String packName);

    }
}

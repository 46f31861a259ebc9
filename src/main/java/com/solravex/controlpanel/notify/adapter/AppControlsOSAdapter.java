/*
 * RecyclerView adapter that lists package names, showing each app's label and icon. Its remove
 * button deletes the entry from the caller's list in place. It then reports the removed index and
 * package name through OnClick.onClickDelete, so the owner can act on the removal. The adapter
 * never copies the list, so the caller and adapter share one ArrayList.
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

import java.util.ArrayList;

public class AppControlsOSAdapter extends RecyclerView.Adapter<AppControlsOSAdapter.RecyclerViewHolder> {
    private static final int FADE_DURATION = 800;
    private Activity activity;
    private ArrayList<String> packageList;
    private OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public AppControlsOSAdapter(Activity context, ArrayList<String> packList) {
        activity = context;
        packageList = packList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_control_os, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // If the label lookup fails, the row falls back to showing the raw package name.
        try {
            // Label and icon are looked up separately. An uninstalled package shows its package
            // name and the default icon.
            holder.txtNameAppOS.setText(activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(packageList.get(position), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.txtNameAppOS.setText(packageList.get(position));
        }
        try {
            holder.imageAppOS.setImageDrawable(activity.getPackageManager().getApplicationIcon(packageList.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.imageAppOS.setImageDrawable(activity.getPackageManager().getDefaultActivityIcon());
        }
        // Clicking the remove image removes the entry at the position this row was bound with.
        holder.imageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    /**
     * Removes the entry, tells the view, and then reports the old index together with the removed
     * name. For example, with [a, b, c], remove(1) leaves [a, c] and reports (1, "b"). The full
     * notifyDataSetChanged rebinds every row, so each remove button picks up its new position
     * after the shift. The OnClick listener must already be set.
     */
    public void remove(int position) {
        String appModel = packageList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
        onClick.onClickDelete(position,appModel);
    }

    /**
     * Leaves the list unchanged and only announces an insert at the last index. The caller must
     * therefore have appended the name to the shared list before calling this.
     */
    public void add(String packName) {
        notifyItemInserted(packageList.size() - 1);
    }


    /**
     * Holds the icon, label and remove button looked up once per inflated row.
     */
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
        void onClickDelete(int pos,String packName);

    }
}

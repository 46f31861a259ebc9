/*
 * Grid adapter for background images whose file names live under assets/background. Images are
 * loaded with Glide. At most one cell shows a check mark, chosen through setPositionCheck.
 */
package com.solravex.controlpanel.notify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solravex.controlpanel.notify.R;

public class BackgroundOSAdapter extends BaseAdapter {
    private String[] listBg;
    private Context mContext;
    /**
     * A value of -1 means no cell is checked. Any position outside the list has the same effect.
     */
    private int positionCheck = -1;

    public BackgroundOSAdapter(Context context, String[] lbBackground) {
        listBg = lbBackground;
        mContext = context;
    }

    @Override
    public int getCount() {
        return listBg.length;
    }

    @Override
    public Object getItem(int position) {
        return listBg[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_background_os, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled cell may still show the check from
        // its previous position.
        if (position == positionCheck) {
            viewHolder.imagegCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imagegCheck.setVisibility(View.GONE);
        }
        Glide.with(mContext).load("file:///android_asset/background/" + listBg[position]).into(viewHolder.imageBg);


        return convertView;
    }

    /**
     * Rebinding every cell hides the old check mark and shows the new one in a single pass.
     */
    public void setPositionCheck(int position) {
        this.positionCheck = position;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imageBg;
        ImageView imagegCheck;

        private ViewHolder(View convertView){
            imageBg = convertView.findViewById(R.id.image_bg);
            imagegCheck = convertView.findViewById(R.id.image_check);
        }

    }
}

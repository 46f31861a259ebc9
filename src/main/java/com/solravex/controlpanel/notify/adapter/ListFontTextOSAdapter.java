/*
 * List adapter for font choices. Each row's text is drawn in that font, loaded from
 * assets/font_stt/ plus the model's name. A row's text view is found once and then reused through
 * the view tag.
 */
package com.solravex.controlpanel.notify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.model.FontObjectModelOS;

import java.util.List;

public class ListFontTextOSAdapter extends BaseAdapter {
    private List<FontObjectModelOS> listFont;
    private LayoutInflater inflater;

    private Context context;

    public ListFontTextOSAdapter(List<FontObjectModelOS> listFont, Context context) {
        this.listFont = listFont;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listFont.size();
    }

    @Override
    public Object getItem(int position) {
        return listFont.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // The inflater set in the constructor is replaced with one from the parent's context on
        // each bind.
        inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inoty_item_list_font_os, parent, false);
            viewHolder.tvNameLeftOS = convertView.findViewById(R.id.tvNameLeftOS);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new Typeface is built from the asset on every bind. createFromAsset throws if the file
        // under font_stt cannot be read.
        viewHolder.tvNameLeftOS.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_stt/" + listFont.get(position).getNameTypeLeft()));

        return convertView;
    }

    /**
     * Caches a row's text view in the view tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {

        TextView tvNameLeftOS;
    }
}

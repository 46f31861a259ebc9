/*
 * List adapter that shows each calendar event as one line of text: the event's name, then " at ",
 * then its start value. The event list is the caller's and is read on every bind.
 */
package com.solravex.controlpanel.notify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.model.EventModelOS;

import java.util.List;

public class EventCalendarOSAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private List<EventModelOS> eventList;
    private Context context;



    public EventCalendarOSAdapter(List<EventModelOS> eventList, Context context) {
        this.eventList = eventList;

        this.context=context;
    }

    @Override
    public int getCount() {
        return eventList.size();
    }

    @Override
    public Object getItem(int position) {
        return eventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh holder is built on every call. On reuse it is replaced by the one stored in the
        // recycled view's tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_list_event_os, null);
            viewHolder.tv_event = convertView.findViewById(R.id.rowTvEventOS);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The two fields are joined by string concatenation. For example, a name of "Meeting" and
        // a start of "10:00" display as "Meeting at 10:00".
        viewHolder.tv_event.setText(eventList.get(position).getNameOfEvent()+" at "+eventList.get(position).getStartDatesEvent());


        return convertView;
    }

    private class ViewHolder {
        TextView tv_event;
    }
}

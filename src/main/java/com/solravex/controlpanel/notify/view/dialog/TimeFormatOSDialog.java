/*
 * Offers four clock formats and saves the tapped one as an int from 1 to 4 under TYPE_TIME. Each
 * option is previewed with the current time. After saving, a local "custom_type_time" broadcast
 * with no extras tells listeners to reread that preference, and the dialog closes. The preview
 * strings are built once when the dialog is created, so they do not tick while it is open.
 */
package com.solravex.controlpanel.notify.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatOSDialog extends SupportBlurDialogFragment {

    public static TimeFormatOSDialog newInstance() {
        return new TimeFormatOSDialog();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_format_os, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        // One pattern yields every part at once, split on underscores: at 14:05 it formats as
        // "14_02_05_PM", giving [0]="14" (24-hour), [1]="02" (12-hour), [2]="05" (minutes) and
        // [3]="PM" (marker).
        SimpleDateFormat formatter = new SimpleDateFormat("HH_hh_mm_a");
        Date now = new Date();
        String[] fullDate = formatter.format(now).split("_");
        TextView txtTime1 = view.findViewById(R.id.txt_time_1);
        // Format 1 has the marker last and in lower case, e.g. "02:05 pm".
        txtTime1.setText(fullDate[1] + ":" + fullDate[2] + " " + fullDate[3].toLowerCase());
        txtTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOS12N(1);
                dismiss();
            }
        });
        TextView txtTime2 = view.findViewById(R.id.txt_time_2);
        // Format 2 puts the marker first, e.g. "pm 02:05".
        txtTime2.setText(fullDate[3].toLowerCase() + " " + fullDate[1] + ":" + fullDate[2]);
        txtTime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOS12N(2);
                dismiss();
            }
        });
        TextView txtTime3 = view.findViewById(R.id.txt_time_3);
        // Format 3 is the 12-hour clock with no marker, e.g. "02:05 (12 hours)".
        txtTime3.setText(fullDate[1] + ":" + fullDate[2] + " (12 hours)");
        txtTime3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOS12N(3);
                dismiss();
            }
        });
        TextView txtTime4 = view.findViewById(R.id.txt_time_4);
        // Format 4 uses the 24-hour field [0], e.g. "14:05 (24 hours)".
        txtTime4.setText(fullDate[0] + ":" + fullDate[2] + " (24 hours)");
        txtTime4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOS12N(4);
                dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    protected float getDownScaleFactor() {
        return 8;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }

    private void sendMessageOS12N(int type) {
        // The preference is written before the broadcast so a receiver reading TYPE_TIME on
        // arrival sees the new value; each tap overwrites the previous choice.
        AppPrefOS.getPref(getContext()).putInt("TYPE_TIME",type);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        Intent intent = new Intent("custom_type_time");
        broadcastManager.sendBroadcast(intent);
    }
}

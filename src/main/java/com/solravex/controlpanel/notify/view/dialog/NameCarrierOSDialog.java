/*
 * Shows a blurred-background dialog for editing a name kept under the MOBINAME preference. The
 * field is prefilled from the stored value. OK saves the trimmed text, fires a local "custom_name"
 * broadcast and closes the dialog; cancel only closes it. The broadcast carries no extras, so
 * receivers must reread the preference, which is why the write comes first.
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
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class NameCarrierOSDialog extends SupportBlurDialogFragment {

    public static NameCarrierOSDialog newInstance() {
        return new NameCarrierOSDialog();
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
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_bg_os, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        final EditText edt = view.findViewById(R.id.edt_name);
        // Caps input at 15 characters; the filter also applies to the stored value set below, so a
        // longer saved name would show cut to 15.
        edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15)});
        edt.requestFocus();
        String mobiName = AppPrefOS.getPref(getContext()).getString("MOBINAME","");
        // A missing name reads as the default "" and leaves the field untouched.
        if (mobiName.length() > 0) {
            edt.setText(mobiName);
        }
        view.findViewById(R.id.txt_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is dropped before dismissing; nothing is saved or broadcast on this path.
                edt.clearFocus();
                dismiss();
            }
        });

        view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means "  abc  " is stored as "abc", and an all-blank entry stores an
                // empty string.
                AppPrefOS.getPref(getContext()).putString("MOBINAME", edt.getText().toString().trim());
                // Called after the preference write, so a receiver reading MOBINAME on arrival
                // sees the new value.
                sendMessageOS12N();
                dismiss();

            }
        });

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    protected float getDownScaleFactor() {
        // Read by the blur library: the snapshot behind the dialog is scaled down by 8 before it
        // is blurred with the radius below.
        return 8;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }

    private void sendMessageOS12N() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        Intent intent = new Intent("custom_name");
        broadcastManager.sendBroadcast(intent);
    }
}

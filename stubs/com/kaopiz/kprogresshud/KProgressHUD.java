// Stand-in for KProgressHUD (not served for the support library), written for this project:
// a progress dialog with a spinner and a label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    /**
     * Style has only SPIN_INDETERMINATE here, while KProgressHUD also offers PIE_DETERMINATE,
     * ANNULAR_DETERMINATE and BAR_DETERMINATE, so setStyle ignores its argument.
     */
    public enum Style { SPIN_INDETERMINATE }

    private final Dialog dialog;
    private final TextView label;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xB0000000);
        box.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        box.addView(label);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static KProgressHUD create(Context context) { return new KProgressHUD(context); }

    public KProgressHUD setStyle(Style style) { return this; } // only the spinner exists

    public KProgressHUD setLabel(String text) { label.setText(text); return this; }

    public KProgressHUD setCancellable(boolean cancellable) { dialog.setCancelable(cancellable); return this; }

    public KProgressHUD show() { if (!dialog.isShowing()) dialog.show(); return this; }

    public void dismiss() { if (dialog.isShowing()) dialog.dismiss(); }
}

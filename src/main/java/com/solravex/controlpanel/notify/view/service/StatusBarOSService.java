/*
 * Keeps two overlay windows. A thin bar pinned to the top shows the carrier name and the time and
 * stays attached. A full-screen notification centre is added when the bar is pulled down and
 * removed when its handle is pushed up. The bar's styling is read again on local broadcasts, the
 * clock refreshes on each minute tick, and the background reloads on its own broadcast. Dismissals
 * reach the handler, which drops the entry from NotiOSManager's list and asks for the notification
 * to be cleared. Opening and closing are also broadcast to the control centre.
 */
package com.solravex.controlpanel.notify.view.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.adapter.NotiMainOSAdapter;
import com.solravex.controlpanel.notify.manager.NotiOSManager;
import com.solravex.controlpanel.notify.model.NotiModelOS;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The status bar along the top (carrier name and time in the chosen format, colour, font and
 * size) and, pulled down from it, the full-screen notification centre.
 */
public class StatusBarOSService extends Service {
    /**
     * Used in both directions: requests go out on this action and replies come back on it. The
     * service therefore also hears its own requests, and notiReceiver ignores them unless the
     * command is load_noty.
     */
    private static final String NOTIFICATION_ACTION = "com.solravex.controlpanel.notify.NOTIFICATION_LISTENER_SERVICE";
    private WindowManager windowManager;
    private WindowManager.LayoutParams barParams, notiParams;
    private View barView, notiView;
    private TextView txtCarrier, txtTime;
    private ImageView imageBgNoti;
    private NotiMainOSAdapter notiMainOSAdapter;
    private AppPrefOS mAppPrefOS;
    /**
     * Guards addView and removeView on notiView, because adding a view that is already attached,
     * or removing one that is not, fails.
     */
    private boolean isOpen;
    /**
     * The minimum vertical drag in px, 30 dp; at density 2 that is 60 px.
     */
    private int swipeDistance;
    int LAYOUT_FLAG;

    /**
     * Message 1 closes the notification centre; message 2 removes the notification at arg1 and
     * has NotificationOSService cancel it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                closeNotiOS12N();
            } else if (msg.what == 2) {
                // remove(arg1) shifts the later entries down, so arg1 must be the entry's current
                // index in the list.
                NotiModelOS model = NotiOSManager.getInstance().getNotiModelOS().remove(msg.arg1);
                Intent intent = new Intent(NOTIFICATION_ACTION);
                intent.putExtra("comman_notify0s9", "clear_notify0s9");
                intent.putExtra("packager_notify0s9", model.getPakage());
                // Below API 21 the int id is sent as a string; from API 21 on, the key is sent.
                intent.putExtra("idNotyRemove", Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? String.valueOf(model.getIdNoty()) : model.getKeyNoty());
                sendBroadcast(intent);
            }
        }
    };

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the five style actions re-applies all of the styling.
            updateStatusBarOS12N();
        }
    };

    private BroadcastReceiver notiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTimeOS12N();
            } else if (NOTIFICATION_ACTION.equals(intent.getAction())) {
                if ("load_noty".equals(intent.getStringExtra("comman_notify0s9")))
                    notiMainOSAdapter.updateNotiOS12N();
            } else {
                // Only the background action reaches this branch, since the filter lists just
                // three actions.
                loadBackgroundOS12N();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppPrefOS = AppPrefOS.getPref(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        swipeDistance = (int) (30 * getResources().getDisplayMetrics().density);
        // Same window types as ControlOSService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, apps may add overlay windows only as TYPE_APPLICATION_OVERLAY.
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // FLAG_NOT_FOCUSABLE sends key input to the window underneath while the bar still gets
        // touches. FLAG_LAYOUT_IN_SCREEN lets the bar cover the area of the system status bar.
        barParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        barParams.gravity = Gravity.TOP;
        // The notification centre takes focus so that its app search can be typed in.
        notiParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        notiParams.gravity = Gravity.TOP;

        barView = LayoutInflater.from(this).inflate(R.layout.layout_status_bar_os, null);
        txtCarrier = barView.findViewById(R.id.txt_carrier_os);
        txtTime = barView.findViewById(R.id.txt_time_bar_os);
        barView.setOnTouchListener(new SwipeListener(true));

        notiView = LayoutInflater.from(this).inflate(R.layout.layout_notification_center_os, null);
        imageBgNoti = notiView.findViewById(R.id.image_bg_noti);
        // This handle is the swipe route for closing the centre; message 1 on the handler is the
        // other route.
        notiView.findViewById(R.id.view_close_noti).setOnTouchListener(new SwipeListener(false));
        // The handler passed in here is the one that handles messages 1 and 2 above.
        notiMainOSAdapter = new NotiMainOSAdapter(NotiOSManager.getInstance().getNotiModelOS(), handler,
                getResources().getDisplayMetrics().heightPixels);
        ((ViewPager) notiView.findViewById(R.id.vp_noti)).setAdapter(notiMainOSAdapter);

        // Styles and the background are applied before the bar is attached, so the bar never shows
        // unstyled.
        updateStatusBarOS12N();
        loadBackgroundOS12N();
        // Only the bar is attached here; the centre waits for a swipe.
        windowManager.addView(barView, barParams);

        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("setColorTextStatusBar");
        localFilter.addAction("setFontTextStatusBar");
        localFilter.addAction("setFontSize");
        localFilter.addAction("custom_name");
        localFilter.addAction("custom_type_time");
        // LocalBroadcastManager only delivers broadcasts that are sent through it within this
        // process.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, localFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(NOTIFICATION_ACTION);
        filter.addAction("com.solravex.controlpanel.notify.BACKGROUND_LISTENER");
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code.
        registerReceiver(notiReceiver, filter);
    }

    /**
     * Re-reads the carrier name, time format, colour, font and size.
     */
    private void updateStatusBarOS12N() {
        txtCarrier.setText(mAppPrefOS.getString("MOBINAME", ""));
        updateTimeOS12N();
        int color = mAppPrefOS.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE);
        // The size is in scaled pixels, because setTextSize(float) uses sp. The carrier name
        // defaults to empty and the colour to white.
        int size = mAppPrefOS.getInt("FONT_SIZE", 16);
        String font = mAppPrefOS.getString("SET_FONT_TEXT_STATUSBAR", null);
        // A null name keeps the system default. Any other name is a file under assets/font_stt,
        // loaded again on every update.
        Typeface typeface = font == null ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), "font_stt/" + font);
        for (TextView textView : new TextView[]{txtCarrier, txtTime}) {
            textView.setTextColor(color);
            textView.setTextSize(size);
            textView.setTypeface(typeface);
        }
    }

    /**
     * The bar's time in the TYPE_TIME format, as TimeFormatOSDialog shows the four choices, and
     * the notification centre's day and time.
     */
    private void updateTimeOS12N() {
        // The pattern gives the hour as 0 to 23, the hour as 1 to 12, the minutes and the AM/PM
        // marker, joined by underscores. For example, at five past two in the afternoon in an
        // English locale it gives ["14", "02", "05", "PM"].
        String[] fullDate = new SimpleDateFormat("HH_hh_mm_a").format(new Date()).split("_");
        // With that example, type 1 shows "02:05 pm", type 2 "pm 02:05", type 3 "02:05", and 4 or
        // any other value "14:05".
        switch (mAppPrefOS.getInt("TYPE_TIME", 4)) {
            case 1:
                txtTime.setText(fullDate[1] + ":" + fullDate[2] + " " + fullDate[3].toLowerCase());
                break;
            case 2:
                txtTime.setText(fullDate[3].toLowerCase() + " " + fullDate[1] + ":" + fullDate[2]);
                break;
            case 3:
                txtTime.setText(fullDate[1] + ":" + fullDate[2]);
                break;
            default:
                txtTime.setText(fullDate[0] + ":" + fullDate[2]);
                break;
        }
        // Splits the result into a weekday, month and day part and a 24-hour time such as "14:05",
        // which go to the adapter.
        notiMainOSAdapter.updateTimeOS12N(new SimpleDateFormat("EEEE, MMMM d_HH:mm", Locale.US)
                .format(System.currentTimeMillis()).split("_"));
    }

    /**
     * Type 1 is a bundled image from assets/background, type 2 a picked image; otherwise the
     * layout's own background stays.
     */
    private void loadBackgroundOS12N() {
        int type = mAppPrefOS.getInt("type_bg_noti", 0);
        if (type == 1) {
            try {
                // An asset that fails to open is logged, and whatever image is already shown
                // stays.
                imageBgNoti.setImageBitmap(BitmapFactory.decodeStream(
                        getAssets().open("background/" + mAppPrefOS.getString("bg_default", ""))));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            // The saved Uri string is parsed and handed to the view as it is.
            imageBgNoti.setImageURI(Uri.parse(mAppPrefOS.getString("bg_gallery", "")));
        }
    }

    private void openNotiOS12N() {
        if (isOpen)
            return;
        isOpen = true;
        windowManager.addView(notiView, notiParams);
        Intent intent = new Intent(NOTIFICATION_ACTION);
        // Asks for the current notifications on the shared action; the reply's load_noty command
        // refreshes the pages again through notiReceiver.
        intent.putExtra("comman_notify0s9", "list_notify0s9");
        sendBroadcast(intent);
        // Refreshes the pages at once from what the list already holds, before any reply arrives.
        notiMainOSAdapter.updateNotiOS12N();
        sendControlOS12N("OPEN");
    }

    private void closeNotiOS12N() {
        if (!isOpen)
            return;
        isOpen = false;
        notiMainOSAdapter.updateSearchOS12N();
        windowManager.removeView(notiView);
        sendControlOS12N("CLOSE");
    }

    /**
     * The control centre hides while the notification centre is open.
     */
    private void sendControlOS12N(String state) {
        Intent intent = new Intent("com.solravex.controlpanel.notify.CONTROL_LISTENER");
        // The state travels in the HIHI extra as OPEN or CLOSE.
        intent.putExtra("HIHI", state);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        unregisterReceiver(notiReceiver);
        // Pending close and remove messages are dropped, so none of them runs after the windows
        // are gone.
        handler.removeCallbacksAndMessages(null);
        // Removing the centre while it is detached would throw, which is why isOpen is checked
        // first.
        if (isOpen)
            windowManager.removeView(notiView);
        windowManager.removeView(barView);
        super.onDestroy();
    }

    /**
     * Pulling the bar down opens the notification centre; pushing its bottom handle up closes it.
     */
    private class SwipeListener implements View.OnTouchListener {
        private final boolean down;
        private float yDown;

        SwipeListener(boolean down) {
            this.down = down;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getRawY is in screen coordinates, so the measured distance does not depend on where
            // the view sits.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                yDown = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A positive value means downward. For example, at density 2, pressing at 10 and
                // lifting at 90 moves 80 px, which is past the 60 px needed, so the centre opens.
                float moved = event.getRawY() - yDown;
                if (down && moved > swipeDistance) {
                    openNotiOS12N();
                } else if (!down && -moved > swipeDistance) {
                    closeNotiOS12N();
                }
            }
            // Consuming every event, ACTION_DOWN included, is what makes the matching ACTION_UP
            // reach this listener.
            return true;
        }
    }
}

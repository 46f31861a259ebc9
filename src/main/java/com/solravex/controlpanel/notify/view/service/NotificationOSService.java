/*
 * Runs as the notification listener and keeps a snapshot of active notifications for the rest of
 * the app. Every post or removal sends a "list_notify0s9" command on the service's own broadcast
 * action. NotyReceiver picks that up, performs any requested cancel and starts NotiAsysTask, which
 * rebuilds models off the main thread, hands them to NotiOSManager and announces "load_noty".
 * Separately, a 1px overlay and the screen on/off receivers decide when StatusBarOSService runs.
 * Every exit path stops that service, and onDestroy removes the receivers and the overlay added in
 * onCreate.
 */
package com.solravex.controlpanel.notify.view.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.solravex.controlpanel.notify.manager.NotiOSManager;
import com.solravex.controlpanel.notify.model.NotiModelOS;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class NotificationOSService extends NotificationListenerService {

    private NotyReceiver notiReceiver;
    private Context mContext;
    /**
     * Rebuilt in place by every NotiAsysTask run: it is cleared, then refilled, and the same list
     * instance is passed to NotiOSManager each time.
     */
    private ArrayList<NotiModelOS> models;
    private IBinder mBinder;
    private ScreenStateReceiver screenStateOffReceiver;
    private ScreenStateOnReceiver screenStateOnReceiver;
    private AppPrefOS mAppPrefOS;
    /**
     * Kept so onDestroy can remove the exact view that was added to the window manager.
     */
    private View probeView;
    /**
     * Window type for the probe overlay, chosen per API level in addView_1Height.
     */
    int LAYOUT_FLAG;

    @Override
    public IBinder onBind(Intent intent) {
        // Binds with this custom action get mBinder. Every other bind, including the system's
        // listener bind, goes to the superclass so notification callbacks keep arriving.
        if (intent.getAction().equals("com.solravex.controlpanel.notify.BIND_RC_CONTROL_SERVICE")) {
            return mBinder;
        }
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Any unbind stops the status bar overlay service as well.
        stopService(new Intent(mContext, StatusBarOSService.class));

        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // models must exist before any receiver can start NotiAsysTask, so it is created before
        // registration.
        models = new ArrayList<>();
        mAppPrefOS = AppPrefOS.getPref(getBaseContext());
        mContext = getApplicationContext();
        notiReceiver = new NotyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solravex.controlpanel.notify.NOTIFICATION_LISTENER_SERVICE");
        // Only this app may send the list and clear commands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notiReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the receiver is guarded by the app's own dynamic-receiver permission
            // instead of the export flag.
            registerReceiver(notiReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        registerScreenStateOffReceiver();
        registerScreenStateOnReceiver();

        addView_1Height();
        // When STATUS_CONTROL is on, ControlOSService is stopped and then started again 2000 ms
        // later on this thread's looper, so a running instance is restarted rather than kept as it
        // is.
        if (mAppPrefOS.getBoolean("STATUS_CONTROL", false)) {
            final Intent i = new Intent(this, ControlOSService.class);
            stopService(i);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startService(i);
                }
            }, 2000);
        }
    }

    // A 1px-wide overlay whose on-screen Y offset tells whether the status bar is showing
    private void addView_1Height() {
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // From API 26, apps may only add overlays as TYPE_APPLICATION_OVERLAY; the older system
        // type is used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // 1px wide and full height, so it covers almost nothing. It is not focusable, so key input
        // keeps going to the window below.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                1, ViewGroup.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        probeView = new View(this);
        // Pinned to the top-left, so its Y on screen equals the space the system reserves above
        // it.
        params.gravity = Gravity.START | Gravity.TOP;
        probeView.setLayoutParams(params);
        probeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Intent i = new Intent(NotificationOSService.this, StatusBarOSService.class);
                // This runs on every layout pass of the probe. A non-zero Y, e.g. 63 when a 63px
                // status bar is showing, starts StatusBarOSService; 0 (no status bar, as in full
                // screen) stops it. Repeated starts just deliver another start command to the
                // running service.
                int positionY = getOffsetY(probeView);
                if (positionY != 0) {
                    startService(i);
                } else {
                    stopService(i);
                }
            }
        });
        // If no window manager is returned, the probe is never attached and its listener never
        // fires.
        if (mWindowManager != null) {
            mWindowManager.addView(probeView, params);
        }
    }

    public int getOffsetY(View view) {
        // Returns the view's top edge in screen coordinates: index 1 of the x,y pair.
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered before the probe is removed and the status bar service
        // stopped, so the screen-on receiver cannot start that service again afterwards.
        unregisterReceiver(notiReceiver);
        unregisterReceiver(screenStateOffReceiver);
        unregisterReceiver(screenStateOnReceiver);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(probeView);

        stopService(new Intent(this, StatusBarOSService.class));

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            // The notification itself is not read here. Any change just asks NotyReceiver, through
            // the service's own action, for a full rebuild; removals below do the same.
            Intent intent = new Intent("com.solravex.controlpanel.notify.NOTIFICATION_LISTENER_SERVICE");
            intent.putExtra("comman_notify0s9", "list_notify0s9");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        try {
            Intent intent = new Intent("com.solravex.controlpanel.notify.NOTIFICATION_LISTENER_SERVICE");
            intent.putExtra("comman_notify0s9", "list_notify0s9");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerScreenStateOffReceiver() {
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateOffReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateOffReceiver, theFilter);
    }

    private void registerScreenStateOnReceiver() {
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateOnReceiver = new ScreenStateOnReceiver();
        registerReceiver(screenStateOnReceiver, theFilter);
    }


    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off always stops the status bar service.
            stopService(new Intent(NotificationOSService.this, StatusBarOSService.class));
        }

    }

    private class ScreenStateOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on starts it unconditionally; only a later layout pass of the probe can stop
            // it again.
            startService(new Intent(NotificationOSService.this, StatusBarOSService.class));
        }

    }

    class NotyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Commands arrive in the "comman_notify0s9" extra. A missing extra is ignored, as is
            // any other value such as the "load_noty" this service sends itself, which keeps the
            // rebuild from looping.
            if (intent.getStringExtra("comman_notify0s9") != null) {
                if (intent.getStringExtra("comman_notify0s9").equalsIgnoreCase("clear_notify0s9")) {
                    String packageN = intent.getStringExtra("packager_notify0s9");
                    try {
                        // Below API 21 the id travels as a numeric string and is cancelled with
                        // the package and a null tag; from 21 the same extra holds the
                        // notification key. A failed cancel, e.g. an id that does not parse, is
                        // logged and the list is still rebuilt.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            cancelNotification(packageN, null, Integer.parseInt(intent.getStringExtra("idNotyRemove")));
                        } else {
                            cancelNotification(intent.getStringExtra("idNotyRemove"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new NotiAsysTask().execute();
                } else if (intent.getStringExtra("comman_notify0s9").equalsIgnoreCase("list_notify0s9")) {
                    new NotiAsysTask().execute();
                } else if (intent.getStringExtra("comman_notify0s9").equalsIgnoreCase("clear_all_notify0s9")) {
                    // Asks the system to clear all notifications, then rebuilds the list.
                    cancelAllNotifications();
                    new NotiAsysTask().execute();
                }
            }
        }
    }

    private class NotiAsysTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. The shared list is emptied first, so each run gives a full
            // snapshot rather than a delta.
            models.clear();
            StatusBarNotification[] notis = getActiveNotifications();
            for (StatusBarNotification sbn : notis) {
                // Notifications from the one package named here are never added.
                if (!sbn.getPackageName().toLowerCase().equals("com.hecorat.screenrecorder.free")) {
                    NotiModelOS model = new NotiModelOS();
                    model.setPendingIntent(sbn.getNotification().contentIntent);
                    model.setTime(sbn.getPostTime());
                    model.setTagNoty(sbn.getTag());
                    model.setPakage(sbn.getPackageName());
                    // Below API 21 only the numeric id is stored, and from 21 only the key,
                    // matching how the clear command cancels.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        model.setIdNoty(sbn.getId());
                    } else {
                        model.setKeyNoty(sbn.getKey());
                    }
                    try {
                        if (sbn.getNotification() != null && sbn.getNotification().extras != null) {
                            // Text comes from EXTRA_TEXT when present; otherwise the custom
                            // contentView, if any, is kept so the caller can render it. The title
                            // is read independently.
                            if (sbn.getNotification().extras.get(Notification.EXTRA_TEXT) != null) {
                                model.setName(sbn.getNotification().extras.get(Notification.EXTRA_TEXT) + "");
                            } else {
                                RemoteViews remoteView = sbn.getNotification().contentView;
                                if (remoteView != null) {
                                    model.setRemoteView(remoteView);
                                }
                            }
                            if (sbn.getNotification().extras.get(Notification.EXTRA_TITLE) != null) {
                                model.setTitle(sbn.getNotification().extras.get(Notification.EXTRA_TITLE) + "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Context remotePackageContext = null;
                    try {
                        // Uses the posting app's context because the small icon id refers to that
                        // app's resources.
                        remotePackageContext = getApplicationContext().createPackageContext(sbn.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A large icon takes precedence over the small one. JPEG quality 5 keeps the
                    // byte arrays very small at the cost of heavy artefacts.
                    if (sbn.getNotification().largeIcon != null) {
                        Bitmap imaBitMap = sbn.getNotification().largeIcon;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        imaBitMap.compress(Bitmap.CompressFormat.JPEG, 5, stream);
                        model.setImaBitmap(stream.toByteArray());
                    } else {
                        try {
                            Drawable icon = remotePackageContext.getResources().getDrawable(sbn.getNotification().icon);
                            Bitmap bitmap;
                            if (icon instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) icon).getBitmap();
                            } else {
                                // Non-bitmap drawables are drawn onto a new bitmap at their
                                // intrinsic size. Any failure in this branch, including a missing
                                // package context, leaves the model without an image, but the
                                // model is still added.
                                bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                icon.draw(canvas);
                            }
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 5, stream);
                            model.setImaBitmap(stream.toByteArray());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    models.add(model);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread. It publishes the rebuilt list, then broadcasts "load_noty"
            // so listeners reload from NotiOSManager; NotyReceiver ignores this command.
            NotiOSManager.getInstance().setNotiModelOS(models);
            Intent intent = new Intent("com.solravex.controlpanel.notify.NOTIFICATION_LISTENER_SERVICE");
            intent.putExtra("comman_notify0s9", "load_noty");
            sendBroadcast(intent);

        }
    }


}

/*
 * Lets the user pick which launchable apps appear in a control list of at most 8 entries, and
 * saves the choice through AppPrefOS. onCreate reads the saved package list first, because the
 * background load in LoadApplications filters those packages out of the installed apps. Two
 * RecyclerViews show the chosen packages and the remaining apps. Adding or deleting moves a
 * package between their adapters, updates the preferences and broadcasts CHANGE_APP_TOOL_LISTENER.
 */
package com.solravex.controlpanel.notify.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.adapter.AppControlsOSAdapter;
import com.solravex.controlpanel.notify.adapter.AppOSAdapter;
import com.solravex.controlpanel.notify.model.AppModelOS;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class Noti_AppOSActivity extends AppCompatActivity {
    private PackageManager packageManager = null;
    private ArrayList<AppModelOS> appList;
    private AppOSAdapter appOSAdapter;
    /**
     * Packages already in the control list, read from AppPrefOS in onCreate. It is the list handed
     * to the controls adapter, and both checkAppControl and the empty-state checks read it.
     */
    private ArrayList<String> appListControls;
    private AppControlsOSAdapter appControlsOSAdapter;
    private RecyclerView rvAllOher, rvAppControl;
    private TextView txtNoApp;

    private AppPrefOS mAppPrefOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_activity_app_os);
        packageManager = getPackageManager();
        // Must be loaded before initDatasOS12N starts LoadApplications, since the filtering in
        // checkForLaunchIntent calls checkAppControl on this list.
        appListControls = AppPrefOS.getPref(Noti_AppOSActivity.this).getAppControls();
        mAppPrefOS = AppPrefOS.getPref(Noti_AppOSActivity.this);
        initCOntrolsOS12N();
        initDatasOS12N();
    }

    private void initCOntrolsOS12N() {
        rvAllOher = findViewById(R.id.rvAllOherOS);
        txtNoApp = findViewById(R.id.txtAppOS);
        rvAppControl = findViewById(R.id.rvAppOS);

        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.nestscroll));
    }

    private void initDatasOS12N() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAllOher.setLayoutManager(linearLayoutManager);
        rvAllOher.setNestedScrollingEnabled(false);
        rvAllOher.setItemAnimator(new FadeInAnimator());

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvAppControl.setLayoutManager(linearLayoutManager2);
        rvAppControl.setNestedScrollingEnabled(false);
        rvAppControl.setItemAnimator(new FadeInAnimator());

        // The load runs in the background. The controls adapter below is attached at once, while
        // the other-apps list has no adapter until onPostExecute.
        new LoadApplications().execute();

        appControlsOSAdapter = new AppControlsOSAdapter(Noti_AppOSActivity.this, appListControls);
        appControlsOSAdapter.setOnClick(new AppControlsOSAdapter.OnClick() {
            @Override
            public void onClickDelete(int position, String pkg) {
                // Removes the entry by position from the saved preferences. The size check below
                // reads appListControls, and when it is empty the empty-state text replaces the
                // list.
                mAppPrefOS.remove(position);
                // The removed package goes back into the list of other apps. Until that list has
                // loaded there is no adapter, and the load itself lists the package.
                if (appOSAdapter != null)
                    appOSAdapter.add(pkg);
                if (appListControls.size() == 0) {
                    rvAppControl.setVisibility(View.INVISIBLE);
                    txtNoApp.setVisibility(View.VISIBLE);
                }
                // The add path in LoadApplications sends this same action, so receivers hear about
                // changes in both directions.
                sendBroadcast(new Intent("com.solravex.controlpanel.notify.CHANGE_APP_TOOL_LISTENER"));
            }
        });
        rvAppControl.setAdapter(appControlsOSAdapter);

        // With an empty saved list the layout's initial visibility is left as it is. Only a
        // non-empty list is shown here, with the empty text hidden.
        if (appListControls.size() > 0) {
            rvAppControl.setVisibility(View.VISIBLE);
            txtNoApp.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only packages that have a launch intent and are not already chosen. A package whose
     * lookup throws is logged and skipped, so the scan goes on. A package with no launchable
     * activity returns null here and is dropped.
     */
    private ArrayList<AppModelOS> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<AppModelOS> appList = new ArrayList<>();
        for (ApplicationInfo info : list) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    if (!checkAppControl(info.packageName)) {
                        appList.add(new AppModelOS(info, false));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appList;
    }

    /**
     * Linear scan comparing package names with equals, returning true on the first match.
     */
    private boolean checkAppControl(String pkg) {
        for (int i = 0; i < appListControls.size(); i++) {
            if (appListControls.get(i).equals(pkg))
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the slide animation applies to the finish that
        // super.onBackPressed triggers.
        overridePendingTransition(R.anim.left1_os12n, R.anim.left2_os12n);
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Queries every installed application and replaces the appList field with the filtered
            // result.
            appList = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));

            // The adapter and its click handler are built on the background thread and attached to
            // the view only in onPostExecute.
            appOSAdapter = new AppOSAdapter(Noti_AppOSActivity.this, appList);
            appOSAdapter.setOnClick(new AppOSAdapter.OnClick() {
                @Override
                public boolean onClickDelete(String pkg) {
                    // The cap is an equality check. With 8 packages saved, a further tap shows the
                    // toast and returns false without saving. Otherwise the package is saved,
                    // appended to the controls adapter, and true is returned.
                    if (appListControls.size() == 8) {
                        Toast.makeText(Noti_AppOSActivity.this, "Max 8 applications", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mAppPrefOS.addApp(pkg);
                    appControlsOSAdapter.add(pkg);
                    if (appListControls.size() > 0) {
                        rvAppControl.setVisibility(View.VISIBLE);
                        txtNoApp.setVisibility(View.GONE);
                    }
                    sendBroadcast(new Intent("com.solravex.controlpanel.notify.CHANGE_APP_TOOL_LISTENER"));
                    return true;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground, so this is where the other-apps list
            // first appears.
            rvAllOher.setAdapter(appOSAdapter);
            super.onPostExecute(result);
        }
    }
}

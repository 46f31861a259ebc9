/*
 * Shows a three-page intro pager. On Android 6.0 and later it also requests a set of runtime
 * permissions and opens the system write-settings screen when the app can't yet modify system
 * settings. The Next button is visible only on the last page. It either just closes the intro or
 * opens Noti_MainOSActivity and stores first_log as false, depending on whether the starting
 * intent carried an action.
 */
package com.solravex.controlpanel.notify.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.RequestPermissionHandler;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.view.fragment.IntroductionOSFragment;

import me.relex.circleindicator.CircleIndicator;

public class Noti_IntroductionOSActivity extends AppCompatActivity {
    private TextView txtNextOS;

    private RequestPermissionHandler mRequestPermissionHandler;
    private ViewPager vpIntroOS;
    /**
     * Set only by the permission listener: true on onSuccess, false on onFailed.
     */
    private boolean isPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_activity_introduction_os);
        txtNextOS = findViewById(R.id.txtNextOS);
        vpIntroOS = findViewById(R.id.vpIntroOS);
        // Hidden at start because the pager opens on page 0, and onPageSelected reveals it only on
        // page 2.
        txtNextOS.setVisibility(View.GONE);
        vpIntroOS.setAdapter(new SamplePagerAdapter(getSupportFragmentManager()));
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(vpIntroOS);

        vpIntroOS.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getCount returns 3, so position 2 is the final page. Moving back to an earlier
                // page hides the button again.
                if (position == 2) {
                    txtNextOS.setVisibility(View.VISIBLE);
                } else {
                    txtNextOS.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        txtNextOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an action on the starting intent the screen only closes. Without one, the
                // main screen is started, first_log is saved and the intro closes.
                if (getIntent().getAction() != null) {
                    finish();
                    overridePendingTransition(R.anim.left1_os12n, R.anim.left2_os12n);
                } else {
                    startActivity(new Intent(Noti_IntroductionOSActivity.this, Noti_MainOSActivity.class));
                    overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);
                    // Written after startActivity; false under first_log marks the intro as
                    // already seen.
                    AppPrefOS.getPref(Noti_IntroductionOSActivity.this).putBoolean("first_log", false);
                    finish();
                }
            }
        });
        // Runtime permission requests and Settings.System.canWrite exist only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();

            // Write-settings access is granted on its own system screen rather than through the
            // permission dialog. That screen opens right away, alongside the permission request.
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                startActivity(intent);
            }
        }
    }

    public class SamplePagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the most recently created page, which getItem overwrites and returns.
         */
        Fragment fragment;

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Each of the three positions gets a new IntroductionOSFragment whose STT argument
            // equals its position, so page 1 gets STT 1.
            if (position == 0) {
                fragment = new IntroductionOSFragment();
                Bundle args = new Bundle();
                args.putInt("STT", 0);
                fragment.setArguments(args);
            } else if (position == 1) {
                fragment = new IntroductionOSFragment();
                Bundle args = new Bundle();
                args.putInt("STT", 1);
                fragment.setArguments(args);
            } else if (position == 2) {
                fragment = new IntroductionOSFragment();
                Bundle args = new Bundle();
                args.putInt("STT", 2);
                fragment.setArguments(args);
            }
            return fragment;
        }
    }

    public void checkPermission() {
        mRequestPermissionHandler = new RequestPermissionHandler();
        // Request code 123 tags this request. The results come back through
        // onRequestPermissionsResult, which passes them to this handler.
        mRequestPermissionHandler.requestPermission(Noti_IntroductionOSActivity.this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.VIBRATE,
                "com.android.launcher.permission.INSTALL_SHORTCUT",
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                isPermission = true;
            }

            @Override
            public void onFailed() {
                isPermission = false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the handler created in checkPermission, whose listener updates
        // isPermission.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Launches the app under Robolectric starting from its launcher activity and prints every screen
 * it reaches. After each screen is built, the main looper is advanced two seconds so delayed work
 * such as a splash timer can run. Whatever activity that work started is then built next. The
 * chain stops at the first window in which nothing new was started.
 */
package com.solravex.controlpanel.notify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solravex.controlpanel.notify.activity.Noti_SplashOSActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android would: the launcher activity, its splash delay, then
 * each activity it opens, printing every screen's views (id and text). See README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Runs the test through JUnitCore so it can be started as a plain program, printing each
     * failure's trace and exiting with 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and first layout, so its views
        // exist before printing.
        Activity activity = Robolectric.buildActivity(Noti_SplashOSActivity.class, launch).setup().get();
        print(activity);
        while (true) {
            // Advancing the clock two seconds runs posts delayed by up to that long; work delayed
            // longer is not reached before the check below.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null)
                break;
            // An intent with no component, such as a system settings action, names no class
            // Robolectric could build, so only its action is printed and the loop goes on.
            if (next.getComponent() == null) {
                System.out.println("-> system screen " + next.getAction());
                continue;
            }
            // Class.forName throws if the named class is absent, which fails the test.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            print(Robolectric.buildActivity(screen, next).setup().get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A positive id whose top byte is 0x7f belongs to the app's own resources, so the lookup
        // of its entry name only runs on app ids; NO_ID (-1) and framework ids are skipped.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            String line = indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")";
            if (view instanceof TextView)
                line += ": " + ((TextView) view).getText();
            System.out.println(line);
        }
        // Children are searched even when their parent was not printed, and all share one indent,
        // so the output is a flat list.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}

/*
 * Tests the screen that picks which apps show in the control centre. Chosen apps sit in rvAppOS,
 * and every other launchable app sits in rvAllOherOS, loaded through an AsyncTask. Tapping a row's
 * image_sub moves the app between the lists and rewrites the comma-separated APP_CONTROLS
 * preference. It also updates the overlay grid of the running ControlOSService and enforces a
 * limit of eight chosen apps.
 */
package com.solravex.controlpanel.notify.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.view.service.ControlOSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Noti_AppOSActivityTest {
    private Context context;
    private Noti_AppOSActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        // Running AsyncTask work inline on the calling thread fills the other-apps list during
        // activity setup instead of later.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Idles the looper first so pending adapter changes are laid out, then reads the name of each
     * attached row in display order.
     */
    private List<String> names(int list) {
        ShadowLooper.idleMainLooper();
        RecyclerView rv = activity.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtNameAppOS)).getText().toString());
        return names;
    }

    /**
     * The name must currently be shown in that list; the row's image_sub button is clicked and the
     * resulting updates are flushed.
     */
    private void tap(int list, String name) {
        RecyclerView rv = activity.findViewById(list);
        int index = names(list).indexOf(name);
        rv.getChildAt(index).findViewById(R.id.image_sub).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addingAndRemovingUpdatesListsPreferenceAndControlCentreGrid() {
        AppPrefOS pref = AppPrefOS.getPref(context);
        // Nine packages are installed and the first seven are chosen, leaving b.new and b.late as
        // the only other apps.
        String[] pkgs = {"a.one", "a.two", "a.three", "a.four", "a.five", "a.six", "a.seven", "b.new", "b.late"};
        for (int i = 0; i < pkgs.length; i++) {
            TestSupport.installLaunchable(pkgs[i]);
            if (i < 7) pref.addApp(pkgs[i]);
        }
        // Starting the service adds its overlay, and the grid is then found by searching every
        // window-manager view; it stays null if none contains gridView1.
        Robolectric.buildService(ControlOSService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        GridView grid = null;
        for (View window : TestSupport.windows())
            if (window.findViewById(R.id.gridView1) != null)
                grid = window.findViewById(R.id.gridView1);
        activity = Robolectric.buildActivity(Noti_AppOSActivity.class).setup().get();
        assertEquals(7, names(R.id.rvAppOS).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvAppOS).getVisibility());
        assertTrue(names(R.id.rvAllOherOS).containsAll(Arrays.asList("b.new", "b.late")));
        assertFalse(names(R.id.rvAllOherOS).contains("a.one"));

        tap(R.id.rvAllOherOS, "b.new");
        // A newly chosen app is appended, so it lands at index 7 as the eighth entry.
        assertEquals("b.new", names(R.id.rvAppOS).get(7));
        assertFalse(names(R.id.rvAllOherOS).contains("b.new"));
        assertEquals("a.one,a.two,a.three,a.four,a.five,a.six,a.seven,b.new", pref.getString("APP_CONTROLS", ""));
        assertEquals(8, grid.getCount());

        tap(R.id.rvAllOherOS, "b.late");
        // With eight apps chosen, adding a ninth is refused with a toast and both lists stay as
        // they were.
        assertEquals("Max 8 applications", ShadowToast.getTextOfLatestToast());
        assertTrue(names(R.id.rvAllOherOS).contains("b.late"));
        assertEquals(8, names(R.id.rvAppOS).size());

        // Removing a.three puts it first in the other list and closes the gap in every view. After
        // it is gone, a.four moves from grid index 3 to index 2.
        tap(R.id.rvAppOS, "a.three");
        assertEquals(Arrays.asList("a.one", "a.two", "a.four", "a.five", "a.six", "a.seven", "b.new"), names(R.id.rvAppOS));
        assertEquals("a.three", names(R.id.rvAllOherOS).get(0));
        assertEquals("a.one,a.two,a.four,a.five,a.six,a.seven,b.new", pref.getString("APP_CONTROLS", ""));
        assertEquals(7, grid.getCount());
        assertEquals("a.four", grid.getAdapter().getItem(2));
    }

    @Test
    public void removingTheLastChosenAppShowsThePlaceholderAndAddingHidesIt() {
        TestSupport.installLaunchable("a.one");
        TestSupport.installLaunchable("a.two");
        AppPrefOS.getPref(context).addApp("a.one");
        AppPrefOS.getPref(context).addApp("a.two");
        activity = Robolectric.buildActivity(Noti_AppOSActivity.class).setup().get();
        tap(R.id.rvAppOS, "a.one");
        // a.two now stands at position 0
        tap(R.id.rvAppOS, "a.two");
        // The default "x" makes the assertion tell an empty stored list apart from a missing key.
        assertEquals("", AppPrefOS.getPref(context).getString("APP_CONTROLS", "x"));
        // The emptied list is hidden but keeps its space, and the placeholder text is shown in its
        // place.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rvAppOS).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtAppOS).getVisibility());

        tap(R.id.rvAllOherOS, "a.two");
        assertEquals(Arrays.asList("a.two"), names(R.id.rvAppOS));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvAppOS).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtAppOS).getVisibility());
    }

    @Test
    public void removingAChosenAppBeforeTheOtherAppsHaveLoadedListsItThereOnceLoaded() {
        TestSupport.installLaunchable("a.one");
        AppPrefOS.getPref(context).addApp("a.one");
        List<Runnable> load = new ArrayList<>();
        // Queuing AsyncTask work instead of running it holds back the other-apps load until the
        // test runs it by hand.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        activity = Robolectric.buildActivity(Noti_AppOSActivity.class).setup().get();
        tap(R.id.rvAppOS, "a.one");
        assertEquals("", AppPrefOS.getPref(context).getString("APP_CONTROLS", "x"));
        // The load runs only after the removal, and its result still lists a.one, so it reflects
        // the preference as it stands when the task runs.
        load.get(0).run();
        assertTrue(names(R.id.rvAllOherOS).contains("a.one"));
    }

    @Test
    public void everyAppGetsItsRowWhenMoreAreInstalledThanFitTheScreen() {
        List<String> pkgs = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            pkgs.add("c.app" + i);
            TestSupport.installLaunchable("c.app" + i);
        }
        activity = Robolectric.buildActivity(Noti_AppOSActivity.class).setup().get();
        // names() reads only attached rows, so this passes only if all twenty rows are laid out,
        // not just those that fit the screen.
        assertTrue(names(R.id.rvAllOherOS).containsAll(pkgs));
    }
}

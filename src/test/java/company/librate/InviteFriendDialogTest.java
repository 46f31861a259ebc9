/*
 * Robolectric tests for InviteFriendDialog that show the dialog over a freshly built
 * Noti_MainOSActivity, click one of its views and check the outcome: the intent recorded by the
 * shadow application, the latest toast, or a button's label. setUp calls
 * TestSupport.resetSingletons before building the activity and works out the invite text that
 * every share path must carry. The click helper builds a new dialog for each click and asserts
 * that the click dismissed it, so each action runs on its own dialog.
 */
package company.librate;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.activity.Noti_MainOSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendDialogTest {
    private Application app;
    private Activity activity;
    private String text;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Noti_MainOSActivity.class).setup().get();
        // Expected payload: the fixed prefix, then invite_content, then the package name, joined
        // with no separators.
        text = "Get Control Panel Notify" + app.getString(R.string.invite_content) + app.getPackageName();
    }

    /**
     * Returns the next intent the shadow application recorded, or null when none was started;
     * getNextStartedActivity consumes it, so consecutive clicks each see only their own intent.
     */
    private Intent click(int id) {
        InviteFriendDialog dialog = new InviteFriendDialog(activity, "Control Panel Notify");
        dialog.show();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void emailAndSmsCarryTheInviteText() {
        Intent chooser = click(R.id.txt_email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Email is wrapped in a chooser, and the mailto SENDTO intent is the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        // SMS starts directly, without a chooser, and carries the text in sms_body instead of
        // EXTRA_TEXT.
        Intent sms = click(R.id.txt_sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));
    }

    @Test
    public void sharingToAMissingAppToastsAndToAnInstalledOneSendsTheText() throws Exception {
        // From here on, intents that resolve to no activity throw ActivityNotFoundException
        // instead of being recorded, so click returns null and a toast is expected.
        shadowOf(app).checkActivities(true);
        assertNull(click(R.id.txt_invite_fb));
        assertEquals(app.getString(R.string.please_intall) + " facebook messenger", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.txt_sms));
        assertEquals(app.getString(R.string.no_sms), ShadowToast.getTextOfLatestToast());

        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        // CATEGORY_DEFAULT is needed because implicit startActivity intents only match filters
        // that carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, filter);
        Intent share = click(R.id.image_fb);
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachSharingButtonShowsWhereItShares() {
        InviteFriendDialog dialog = new InviteFriendDialog(activity, "Control Panel Notify");
        dialog.show();
        int[] ids = {R.id.image_fb, R.id.image_twitter, R.id.image_plus};
        String[] words = {"Facebook", "Twitter", "Google+"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(words[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
    }
}

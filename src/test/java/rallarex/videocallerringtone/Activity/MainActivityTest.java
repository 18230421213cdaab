/*
 * Covers MainActivity, the home screen: the buttons and the screens or intents they start, the
 * permission flows behind the contacts button and the caller-ID switch, the banner flag and the
 * rating prompt. The helpers work on Robolectric's record of started activities: home drains what
 * onCreate started, next skips permission-request intents, and answer replies to the latest
 * permission request as if the user granted or denied all of it. onCreate makes its own permission
 * request, so most tests answer that one first, and the request codes 100, 3, 214 and 314 tell the
 * requests apart.
 */
package rallarex.videocallerringtone.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import rallarex.videocallerringtone.BasicCommon.LAServices.AdConstants;
import rallarex.videocallerringtone.BasicCommon.LAServices.Photovidzone_ExitActivity;
import rallarex.videocallerringtone.BasicCommon.LAServices.Photovidzone_TrendingAppsAct;
import rallarex.videocallerringtone.BasicCommon.ads.AdPreferences;
import rallarex.videocallerringtone.Screens;
import rallarex.videocallerringtone.permission.PermissionUtil;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videoringtone.callerid.videocallerid.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** The home screen, with what onCreate started (listener settings, permission request) taken off the queue. */
    private MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each getNextStartedActivity call removes one intent, so the empty loop runs until the
        // queue is empty.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** The next started screen or intent, passing over the system's permission dialogs. */
    private static Intent next(Activity home) {
        Intent started;
        // Permission requests are recorded as started activities with ACTION_REQUEST_PERMISSIONS;
        // skipping them gives the real next screen, or null when nothing else started.
        do {
            started = shadowOf(home).getNextStartedActivity();
        } while (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()));
        return started;
    }

    private static Intent click(Activity home, int id) {
        home.findViewById(id).performClick();
        return next(home);
    }

    /** Answers the pending permission request as the user does: all granted or all denied. */
    private int answer(Activity home, boolean grant) {
        // Only the latest request is answered; an earlier one is left unanswered.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting in the shadow app as well makes later permission checks agree with the
            // answer.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The answer is delivered as the result of the intent the platform builds for a permission
        // request, which the activity passes to onRequestPermissionsResult with the request code.
        shadowOf(home).receiveResult(home.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions),
                Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Returned so a test can check which request it answered.
        return request.requestCode;
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private static int imageOf(Activity home) {
        // The drawable the switch shows, as the resource id it was created from.
        return shadowOf(((ImageView) home.findViewById(R.id.img_caller_id_on_off1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity home = home();
        assertOpens(BgselectActivity.class, click(home, R.id.iv_setvideo));
        assertOpens(PreviewActivity.class, click(home, R.id.btn_preview));
        assertOpens(Photovidzone_TrendingAppsAct.class, click(home, R.id.iv_ad));
        // Back starts the exit screen and finishes home.
        home.onBackPressed();
        assertOpens(Photovidzone_ExitActivity.class, next(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareRateAndPrivacySendTheirIntents() {
        MainActivity home = home();
        String store = "play.google.com/store/apps/details?id=" + app.getPackageName();
        Intent share = click(home, R.id.iv_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        Intent rate = click(home, R.id.iv_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://" + store, rate.getDataString());
        Intent privacy = click(home, R.id.iv_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Privacy opens AdConstants.baseUrl itself.
        assertEquals(AdConstants.baseUrl, privacy.getDataString());
    }

    @Test
    public void contactsOpenAtOnceWhenStorageAndContactsAreGranted() {
        shadowOf(app).grantPermissions(PermissionUtil.STORAGE_PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With both already granted, no request is made and the first tap opens ContactsActivity.
        assertOpens(ContactsActivity.class, click(home(), R.id.iv_contacts));
    }

    @Test
    public void contactsAskForStorageAndOpenOnlyOnGrant() throws Exception {
        MainActivity home = home();
        // onCreate's own request includes PROCESS_OUTGOING_CALLS and has code 100; it is denied
        // here.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.PROCESS_OUTGOING_CALLS));
        assertEquals(100, answer(home, false));
        // Without storage access the tap opens nothing and asks for STORAGE_PERMISSIONS with code
        // 3.
        assertNull(click(home, R.id.iv_contacts));
        assertArrayEquals(PermissionUtil.STORAGE_PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertEquals(3, answer(home, false));
        // Lets the denial message reach the window before its texts are read.
        Screens.settle(100);
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.permissions_not_granted)));
        assertNull(next(home));

        assertNull(click(home, R.id.iv_contacts));
        // Granting storage still opens nothing; a READ_CONTACTS request with code 214 follows, and
        // only granting that opens contacts.
        assertEquals(3, answer(home, true));
        assertNull(next(home));
        assertEquals(214, answer(home, true));
        assertOpens(ContactsActivity.class, next(home));
    }

    @Test
    public void callerIdSwitchTurnsOnAndOffAndKeepsIt() {
        // The overlay permission is already held, so turning on needs only the runtime
        // permissions.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity home = home();
        // Dismisses onCreate's own request.
        answer(home, false);
        assertEquals(R.drawable.disable, imageOf(home));
        home.findViewById(R.id.img_caller_id_on_off1).performClick();
        // The switch asks with code 314; granting all turns caller ID on, saves it and shows the
        // enable image.
        assertEquals(314, answer(home, true));
        assertTrue(AppSettings.getInstance(app).isCallerId());
        assertEquals(R.drawable.enable, imageOf(home));

        // A new home reads the saved state; turning off makes no permission request.
        MainActivity again = home();
        assertEquals(R.drawable.enable, imageOf(again));
        again.findViewById(R.id.img_caller_id_on_off1).performClick();
        assertFalse(AppSettings.getInstance(app).isCallerId());
        assertEquals(R.drawable.disable, imageOf(again));
    }

    @Test
    public void switchFlipsOnlyWithAllSevenPermissionsAndTheOverlay() {
        MainActivity home = home();
        answer(home, false);
        home.findViewById(R.id.img_caller_id_on_off1).performClick();
        // The switch asks for seven permissions at once; denying them gives a toast and leaves
        // isPermissionPhone false.
        assertEquals(7, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(314, answer(home, false));
        assertEquals("Some Permission is Denied.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance(app).isPermissionPhone());

        home.findViewById(R.id.img_caller_id_on_off1).performClick();
        assertEquals(314, answer(home, true));
        // With the permissions granted but no overlay permission, the switch opens the overlay
        // settings instead of turning on, yet records that the phone permissions are held.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(home).getAction());
        assertTrue(AppSettings.getInstance(app).isPermissionPhone());
        assertFalse(AppSettings.getInstance(app).isCallerId());
        assertEquals(R.drawable.disable, imageOf(home));
    }

    @Test
    public void contactsAskForReadContactsWith214WhenStorageIsGranted() {
        shadowOf(app).grantPermissions(PermissionUtil.STORAGE_PERMISSIONS);
        MainActivity home = home();
        answer(home, false);
        assertNull(click(home, R.id.iv_contacts));
        // With storage held, only READ_CONTACTS is asked for, with code 214; a denial shows the
        // toast and opens nothing.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertEquals(214, answer(home, false));
        assertEquals("Some Permission is Denied.", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));

        assertNull(click(home, R.id.iv_contacts));
        assertEquals(214, answer(home, true));
        assertOpens(ContactsActivity.class, next(home));
    }

    @Test
    public void revenueFlagGatesTheBannerButNotTheButtons() {
        // With revenue ads off the banner is hidden while buttons still open their screens; a new
        // home is built after turning the flag on to see the banner again.
        AdPreferences.getInstance(app).setRevenueAdEnabled(false);
        MainActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertOpens(BgselectActivity.class, click(home, R.id.iv_setvideo));

        AdPreferences.getInstance(app).setRevenueAdEnabled(true);
        assertEquals(View.VISIBLE, home().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void ratingPromptShowsOnSecondLaunchAndOpensTheStore() {
        // No prompt on the first home; a second home gets it.
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity second = home();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The positive button opens the store by market URI; idle lets the click's posted work run
        // before the intent is read.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = next(second);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }
}

/*
 * Exercises the incoming and outgoing call screens under Robolectric: the services that react to
 * phone broadcasts, the overlay CallerScreenActivity shows with the contact's name and number, and
 * the controls on that overlay. setUp resets singletons, installs a contacts provider that knows
 * one number, turns caller ID on and lists NotificationReceiverService as an enabled notification
 * listener. ringingScreen builds the activity straight from an intent carrying incomingnumber and
 * state extras, then runs the main looper for 100 ms so that posted work is done before any
 * assertion. Tests then drive the screen with seek bar drags, clicks, phone-state changes and
 * destroy.
 */
package rallarex.videocallerringtone.Activity;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rallarex.videocallerringtone.Screens;
import rallarex.videocallerringtone.Service.CallerScreenService;
import rallarex.videocallerringtone.Service.HelloService;
import rallarex.videocallerringtone.Service.NotificationReceiverService;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videoringtone.callerid.videocallerid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallerScreenActivityTest {

    /** The contacts provider: one contact, Alice Doe, at 5550199. */
    public static class Contacts extends Screens.QueryProvider {
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("5550199")) c.addRow(new Object[]{"Alice Doe", 7L});
            return c;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // create(authority) registers Contacts under ContactsContract.AUTHORITY, so the activity's
        // phone lookups reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AppSettings.getInstance(app).setCallerId(true);
        // The setting's value is "package/class", the format the platform uses to list enabled
        // notification listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationReceiverService.class.getName());
    }

    private ActivityController<CallerScreenActivity> ringingScreen(String number) {
        Intent intent = new Intent(app, CallerScreenActivity.class)
                .putExtra("incomingnumber", number).putExtra("state", TelephonyManager.EXTRA_STATE_RINGING);
        ActivityController<CallerScreenActivity> screen = Robolectric.buildActivity(CallerScreenActivity.class, intent).setup();
        // idleFor also moves the fake clock forward 100 ms, so work posted with a delay inside
        // that window runs too.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return screen;
    }

    private CallerScreenActivity ringing(String number) {
        return ringingScreen(number).get();
    }

    /** Drags the bar from its thumb to the given progress and lets go. */
    private static void drag(SeekBar bar, int progress) {
        // x is the thumb position for the target progress across the track between the paddings:
        // for a 200 px track with left padding 10, progress 90 gives x = 10 + 180 = 190.
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + Math.round(width * progress / 100f);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same x, 50 ms apart, move the thumb there and release it, which is
        // when the activity judges the progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void ringingOpensCallerScreenWithNumberAndName() {
        // Started first so it is running when the ringing broadcast is sent.
        Robolectric.buildService(CallerScreenService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550199"));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerScreenActivity.class.getName(), started.getComponent().getClassName());
        CallerScreenActivity activity = Robolectric.buildActivity(CallerScreenActivity.class, started).setup().get();
        // texts lists the overlay's texts in view order: the name from the provider, the number
        // and the incoming label.
        assertEquals("[Alice Doe, 5550199, Incoming call]", Screens.texts(activity.mOverlayView).toString());
    }

    @Test
    public void outgoingCallOpensOutgoingScreen() {
        Robolectric.buildService(HelloService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123"));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OutgoingActivity.class.getName(), started.getComponent().getClassName());
        OutgoingActivity activity = Robolectric.buildActivity(OutgoingActivity.class, started).setup().get();
        // 5550123 has no contact row, so the name shows as Unknown and the timer shows 00:00; the
        // answer slider is hidden on the outgoing screen.
        assertEquals("[Unknown, 5550123, Calling…, 00:00]", Screens.texts(activity.mOverlayView).toString());
        assertEquals(View.GONE, activity.mOverlayView.findViewById(R.id.slidetoanswercall).getVisibility());
    }

    @Test
    public void screenOpensWhenTheAppFolderCannotBeListed() throws Exception {
        // A plain file takes the place of the app folder, so listing it as a directory fails; the
        // screen must still open with the same texts.
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).createNewFile());
        assertEquals("[Alice Doe, 5550199, Incoming call]", Screens.texts(ringing("5550199").mOverlayView).toString());
    }

    @Test
    public void destroyedScreenStopsListeningAndTakesItsOverlay() {
        ActivityController<CallerScreenActivity> screen = ringingScreen("5550199");
        View overlay = screen.get().mOverlayView;
        // The overlay is in a window while the screen is up; destroy must take it out and set the
        // phone listener back to LISTEN_NONE.
        assertTrue(overlay.isAttachedToWindow());
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertFalse(overlay.isAttachedToWindow());
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(app.getSystemService(TelephonyManager.class)).getEventFlags());
    }

    @Test
    public void idleAfterRingingClosesScreen() {
        CallerScreenActivity activity = ringing("5550199");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // An IDLE state right after the screen opens does not finish it; IDLE after a RINGING
        // state does.
        assertFalse(activity.isFinishing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550199");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptNeedsNinetyAndRejectTen() {
        CallerScreenActivity activity = ringing("5550199");
        SeekBar accept = (SeekBar) activity.mOverlayView.findViewById(R.id.seekbar_accept_call);
        SeekBar reject = (SeekBar) activity.mOverlayView.findViewById(R.id.seekbar_reject_call);
        // Accept must be dragged to 90; at 89 it snaps back to 10 and the answer buttons stay
        // hidden.
        drag(accept, 89);
        assertEquals(10, accept.getProgress());
        assertEquals(View.GONE, activity.mLlyBtnAnswer.getVisibility());
        // Reject runs the other way: it must reach 10, and at 11 it snaps back to 90 without
        // ending the screen.
        drag(reject, 11);
        assertEquals(90, reject.getProgress());
        assertFalse(activity.isFinishing());
        drag(accept, 90);
        // Exactly 90 answers the call and shows the answer buttons.
        assertEquals(View.VISIBLE, activity.mLlyBtnAnswer.getVisibility());
        // The call timer counts from the answer (the overlay's window never shows here, so it
        // does not tick).
        assertEquals(SystemClock.elapsedRealtime(), activity.mTmrCall.getBase());
        // mStarted is Chronometer's private flag, read by reflection because start() sets it even
        // when the chronometer does not tick.
        assertTrue((Boolean) ReflectionHelpers.getField(activity.mTmrCall, "mStarted"));

        // A fresh screen for the reject path, since the first one has already answered.
        activity = ringing("5550199");
        // Exactly 10 on the reject bar finishes the screen.
        drag((SeekBar) activity.mOverlayView.findViewById(R.id.seekbar_reject_call), 10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordButtonStartsAndStopsRecording() {
        CallerScreenActivity activity = ringing("5550199");
        View record = activity.mOverlayView.findViewById(R.id.btn_record);
        record.performClick();
        // The MediaRecorder sits in a private field named recorder; its shadow exposes the state
        // and output path.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(activity.recorder, "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String folder = Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.app_name) + "/Recording/";
        // Recordings go under <external storage>/<app name>/Recording/ with a file name that
        // starts with the contact name and an underscore.
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().startsWith(folder + "Alice Doe_"));
        record.performClick();
        // The second click on the same button stops and releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void dummyStartsTheServicesAndCloses() {
        Dummy dummy = Robolectric.buildActivity(Dummy.class).create().get();
        // Dummy starts three services in this order; each getNextStartedService call takes one off
        // the queue.
        assertEquals(CallerScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(HelloService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NotificationReceiverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(dummy.isFinishing());
    }
}

/*
 * Checks which call screens the phone receivers open. Each test sets the caller-id switch in
 * AppSettings and the notification-listener setting, then sends a ringing phone-state broadcast
 * followed by an outgoing-call broadcast. It then reads the activities that were started.
 * Singletons are reset before the services are created, so AppSettings carries no value from an
 * earlier test.
 */
package rallarex.videocallerringtone.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import rallarex.videocallerringtone.Screens;
import rallarex.videocallerringtone.Service.CallerScreenService;
import rallarex.videocallerringtone.Service.HelloService;
import rallarex.videocallerringtone.Service.NotificationReceiverService;
import rallarex.videocallerringtone.util.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(CallerScreenService.class).create();
        Robolectric.buildService(HelloService.class).create();
    }

    private void listenerOf(String component) {
        // Android keeps enabled listeners in this secure setting as package/class names; each test
        // writes one entry, either this app's listener or another app's.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", component);
    }

    private Intent callsAndNextScreen() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550199"));
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123"));
        // Lets work posted with up to 200 ms of delay run before the started activities are read.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // Returns and removes the earliest started activity not yet read, or null, so calling it
        // again reads the next one.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callerIdOffOpensNoScreen() {
        AppSettings.getInstance(app).setCallerId(false);
        listenerOf(app.getPackageName() + "/" + NotificationReceiverService.class.getName());
        // With caller id off, neither the ringing nor the outgoing broadcast may open a screen.
        assertNull(callsAndNextScreen());
    }

    @Test
    public void ringingOpensNoScreenWhileListenerIsOff() {
        AppSettings.getInstance(app).setCallerId(true);
        listenerOf("other.app/other.app.Listener");
        Intent started = callsAndNextScreen();
        // only the caller screen waits for the listener; the outgoing one opens
        assertEquals("rallarex.videocallerringtone.Activity.OutgoingActivity", started.getComponent().getClassName());
        // The ringing broadcast went out first, so a screen it opened would have been read first;
        // null here shows it opened none.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

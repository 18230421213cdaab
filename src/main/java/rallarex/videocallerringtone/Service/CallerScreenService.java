/*
 * Keeps a Receiver registered for phone-state broadcasts from onCreate to onDestroy, so listening
 * lasts exactly as long as the service runs; the service cannot be bound.
 */
package rallarex.videocallerringtone.Service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import rallarex.videocallerringtone.receiver.Receiver;

/**
 * Listens for phone-state changes while it runs: Receiver opens the caller screen on RINGING.
 */
public class CallerScreenService extends Service {

    private Receiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new Receiver();
        registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and registers a new receiver.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

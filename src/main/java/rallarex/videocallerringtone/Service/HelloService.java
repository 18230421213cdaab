/*
 * Keeps a NewOutgoingReceiver registered for outgoing-call broadcasts from onCreate to onDestroy,
 * so listening lasts as long as the service runs; it cannot be bound.
 */
package rallarex.videocallerringtone.Service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import rallarex.videocallerringtone.receiver.NewOutgoingReceiver;

/**
 * Listens for outgoing calls while it runs: NewOutgoingReceiver opens OutgoingActivity.
 */
public class HelloService extends Service {

    private NewOutgoingReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NewOutgoingReceiver();
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // registers the receiver again.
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

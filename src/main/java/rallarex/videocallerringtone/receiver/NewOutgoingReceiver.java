/*
 * Reacts to an outgoing-call broadcast by reading the dialed number. If a number is present, it
 * opens OutgoingActivity with that number 200 ms later, but only while the caller-id setting in
 * AppSettings is on. The delayed Runnable reads the phoneNumber and prefs fields when it runs, so
 * both are set in onReceive before it is posted.
 */
package rallarex.videocallerringtone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Random;

import rallarex.videocallerringtone.Activity.OutgoingActivity;
import rallarex.videocallerringtone.util.AppSettings;

public class NewOutgoingReceiver extends BroadcastReceiver {
    public NewOutgoingReceiver() {
    }
    String phoneNumber;
    Context context;
    Random  random = new Random();
    AppSettings prefs;
    @Override
    public void onReceive(Context context, final Intent intent) {
        Log.e("onrecieve ","........newoutgoing");
        this.context = context;
        prefs = AppSettings.getInstance(this.context);
        try {
            Log.e("outgoing", "..............1.1");
            Bundle bundle = intent.getExtras();
            // Null when the broadcast carries no dialed number; then nothing is posted below.
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            Log.e("NewOutgoingReceiver", " is recived ......................." + phoneNumber);
            final Handler handler = new Handler();
            Runnable startRunnable = new Runnable() {
                public void run() {
                    // The setting is checked when the Runnable runs, not when the broadcast
                    // arrives.
                    if(prefs.isCallerId()) {
                        Log.e("outgoing", "..............2.1");
                        Intent intent1 = new Intent(context.getApplicationContext(), OutgoingActivity.class);
                        intent1.putExtra("incomingnumber", phoneNumber);
                        Log.e("incomingnumber", phoneNumber+ "..............3.1");
                        // NEW_TASK is needed because the context given to a receiver is not an
                        // Activity.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                        Log.e("outgoing", "..............3.1");
                    }
                }
            };
            if(phoneNumber != null) {
                Log.e("outgoing", "..............4.1");
                handler.postDelayed(startRunnable, 200);
            }
        } catch (Exception e) {
            // Any runtime failure while reading the intent is only logged, and the broadcast is
            // otherwise ignored.
            Log.e(" catch Error", " " + e);
        }
    }

}

/*
 * Shows CallerScreenActivity for a ringing call. Each phone-state broadcast gives a state and a
 * number, and a RINGING state posts a Runnable that starts the screen 200 ms later. It does so
 * only if the caller-id setting is on and this app holds notification listener access. The
 * Runnable reads the state, incomingNumber, prefs and context fields as they stand when it runs,
 * and IDLE and OFFHOOK states post nothing.
 */
package rallarex.videocallerringtone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Set;

import rallarex.videocallerringtone.Activity.CallerScreenActivity;
import rallarex.videocallerringtone.util.AppSettings;

public class Receiver extends BroadcastReceiver {
    public Receiver() {
    }

    String state;
    Context context;
    AppSettings prefs;
    String incomingNumber;

    // true when this app is among the enabled notification listener packages (always true before API 18)
    private boolean isNotificationListenerEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Set<String> pkgs = NotificationManagerCompat.getEnabledListenerPackages(context);
            // Matching is by exact package name, so an empty set falls through to false.
            for (String pkg : pkgs) {
                if (pkg.equals(context.getPackageName())) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        Log.e("onreceive ", "........receiver");
        this.context = context;
        prefs = AppSettings.getInstance(this.context);
        try {
            Bundle bundle = intent.getExtras();
            // A null bundle or a missing state throws NullPointerException at the first
            // equalsIgnoreCase below, and the catch at the end only logs it.
            state = bundle.getString(TelephonyManager.EXTRA_STATE);
            // May be null; it is put into the Intent unchanged.
            incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            Log.e("PhoneReceive", " is recived ......................." + state + " : " + incomingNumber);
            final Handler handler = new Handler();
            Runnable startRunnable = new Runnable() {
                public void run() {
                    if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)
                            && prefs.isCallerId()) {
                        // Without notification listener access the screen is not shown, even while
                        // the phone rings.
                        if (isNotificationListenerEnabled(context)) {
                            Log.e("PhoneReceive", "in if");
                            Intent intent1 = new Intent(context, CallerScreenActivity.class);
                            intent1.putExtra("incomingnumber", incomingNumber);
                            intent1.putExtra("state", state);
                            // REORDER_TO_FRONT brings an already running CallerScreenActivity
                            // forward instead of stacking a second copy in the task.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent1);
                        }
                    }
                }
            };
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {

                handler.postDelayed(startRunnable, 200);
            }
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                handler.removeCallbacks(startRunnable);
            }
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                handler.removeCallbacks(startRunnable);
            }
        } catch (Exception e) {
            Log.e(" Receive Error", " " + e);
        }
    }

}

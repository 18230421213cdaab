package rallarex.videocallerringtone.Activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * The caller screen for a dialled number ("incomingnumber" extra from NewOutgoingReceiver). The
 * call is already off the hook, so the slide is hidden and the in-call buttons and timer show.
 */
public class OutgoingActivity extends CallerScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // NewOutgoingReceiver sends no "state", which CallerScreenActivity reads.
        getIntent().putExtra("state", TelephonyManager.EXTRA_STATE_OFFHOOK);
        super.onCreate(savedInstanceState);
        mOverlayView.findViewById(R.id.slidetoanswercall).setVisibility(View.GONE);
        mTxtCalling.setText(R.string.calls_outgoing);
        mLlyBtnAnswer.setVisibility(View.VISIBLE);
        mTmrCall.setVisibility(View.VISIBLE);
        mTmrCall.setBase(SystemClock.elapsedRealtime());
        mTmrCall.start();
    }
}

/*
 * Shows an incoming-call screen as a system overlay window, instead of the activity's own content
 * view, and drives answering, ending and in-call controls from it. onCreate builds the overlay
 * from intent extras (number and call state) and a contact lookup, picks a looping background
 * video from AppSettings, registers a phone state listener, and starts a 10 ms loop that re-adds
 * the overlay whenever it is detached. Sliding to answer runs onAccept, which answers through the
 * telecom media session on Lollipop and later, and through an input key event or media-button
 * broadcasts before that. Rejecting, the end button, or the line going idle after ringing or
 * off-hook all run endCallAndCleanup. Mute, speaker and recording keep their state in shared
 * flags, and that method resets them. Any path that removes the overlay must cancel the re-attach
 * loop first.
 */
package rallarex.videocallerringtone.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import rallarex.videocallerringtone.Service.NotificationReceiverService;
import rallarex.videocallerringtone.model.AudioRecorder;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videocallerringtone.util.AssetBitmaps;
import rallarex.videocallerringtone.util.LetterIcons;
import rallarex.videocallerringtone.util.PhotoLoader;
import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * Serves as the click listener for every overlay button and as the slide control's answer
 * listener. Its system UI visibility callback is empty.
 */
public class CallerScreenActivity extends Activity implements View.OnClickListener,
        View.OnSystemUiVisibilityChangeListener, SlideToAnswerCall.CallAnswerListener {

    /**
     * Hidden once the call is accepted or ended. sendHeadsetHookLollipop resets it and shows it
     * again when answering is refused.
     */
    private SlideToAnswerCall slideAnswer;
    RelativeLayout mCntrPhoto;
    ImageView mImgPhoto;
    private ImageView highMuteBtn;
    private ImageView highSpeakerImgBtn;
    private ImageView highRecImgBtn;
    private ImageView highDiapadImgBtn;
    /**
     * Last state seen by callstateListener. It starts at 0, which is CALL_STATE_IDLE, so an IDLE
     * event that arrives before any ringing or off-hook event ends nothing.
     */
    private int lastCallState;
    /**
     * A new instance is made on each recording start. It is only used while recording is true.
     */
    AudioRecorder recorder;
    /**
     * Path relative to external storage. It is passed to AudioRecorder and shown in the "saved"
     * toast.
     */
    String recordingName;
    /**
     * Inflated from activity_caller_screen and shown through wm rather than setContentView, so
     * every view lookup goes through this view.
     */
    View mOverlayView;
    // layout param object
    WindowManager.LayoutParams params;
    /**
     * Both are set in onCreate, and the re-attach loop uses them again each time it re-adds the
     * overlay.
     */
    WindowManager wm;
    // Customs tImers
    Handler handler = new Handler();
    /**
     * Polls every 10 ms and reschedules itself until the handler drops it. Whenever the overlay
     * has no window token (it is not attached) and suppressOverlay is false, it is added again. So
     * every path that removes mOverlayView must remove these callbacks first, or the view comes
     * back within 10 ms.
     */
    Runnable reattachOverlay = new Runnable() {
        public void run() {
            if (mOverlayView.getWindowToken() == null && !suppressOverlay) {
                wm.addView(mOverlayView, params);
            }
            handler.postDelayed(this, 10);
        }
    };
    TextView mTxtPhoneNumber, mTxtName, mTxtCalling;
    /**
     * When true, the re-attach loop leaves a detached overlay detached.
     */
    boolean suppressOverlay = false;
    /**
     * Filled by loadContactName. updateCallerLabels turns null or empty into "Unknown".
     */
    String name = "";
    /**
     * Raw value of the "incomingnumber" extra. It is shown as is and reduced to digits for file
     * names.
     */
    String number = "";
    /* State of Recording and Speaker */
    boolean recording = false;
    boolean speakerOn = false;
    boolean muted = false;
    // The audio mode from before the speaker went on, restored when it goes off.
    int savedMode = AudioManager.MODE_NORMAL;
    /**
     * Int form of the "state" extra, mapped in onCreate from the TelephonyManager EXTRA_STATE
     * strings.
     */
    int callState;
    LinearLayout mLlyBtnAnswer;
    Chronometer mTmrCall;
    /**
     * Base flags for immersive layout. onWindowFocusChanged adds hide-navigation and fullscreen on
     * top of them.
     */
    int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
    /**
     * Static, so it is shared by all instances. Both branches of the hang-up attempt set it to
     * false.
     */
    static Boolean callActive = false;
    /**
     * Sends a HEADSET_PLUG broadcast that only dynamically registered receivers get, with state 1
     * for plugged and 0 for unplugged. It is sent ordered, and any exception is swallowed.
     * onAccept sends it with false before injecting the hook key on pre-Lollipop devices.
     */
    private void sendHeadsetPlug(boolean plugged) {
        Intent intent = new Intent("android.intent.action.HEADSET_PLUG");
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        intent.putExtra("state", plugged ? 1 : 0); //0 for unplugged 1 for plugged.
        intent.putExtra("name", "mysms");
        try{
            sendOrderedBroadcast(intent, null);
        }catch (Exception e){}
    }

    /**
     * Call this to determine if the image with the provided filename is
     * currently in the application folder.
     *
     * @param filename
     * @return true if the filename is in the application folder, false otherwise.
     */

    private boolean isFileInAppFolder(String filename) {
        String root = Environment.getExternalStorageDirectory().toString();
        String appName = getString(R.string.app_name);
        File myDir = new File(root + "/" + appName + "/");
        // Side effect: the app folder is created on first check, so a later lookup or save finds
        // it in place.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File[] files = myDir.listFiles();
        // null when the folder cannot be listed, for example without storage permission.
        if (files == null) {
            return false;
        }
        // Only regular files are matched, by exact name, so a folder with the same name does not
        // count.
        for (int i = 0; i < files.length; i++) {
            final File file = files[i];
            if (file.isFile() && file.getName().equals(filename)) {
                return true;
            }
        }
        return false;
    }

    AppSettings settings;

    /**
     * Looks up the number through PhoneLookup's filter URI, with the number URI-encoded so
     * characters such as '+' or '#' survive. The first matching row's display name becomes
     * this.name. With no match, name keeps its previous value.
     */
    private void loadContactName(String number) {
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c = this.getContentResolver().query(contactUri, projection, null, null, null);
        if (c.moveToFirst()) {
            c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
            this.name = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        c.close();
    }

    /**
     * Must run after views are bound and number is set, because it writes both text views and then
     * loads the photo and video.
     */
    private void updateCallerLabels() {
        if (this.name == null) this.name = "";
        if (this.name.isEmpty()) this.name = "Unknown";
        this.mTxtName.setText(this.name);
        this.mTxtPhoneNumber.setText(this.number);
        loadCallerImageAndVideo();
    }

    private void loadCallerImageAndVideo() {
        // Keeps digits only. For example "+1 (555) 010-2345" becomes "15550102345", giving the
        // file name "photo_15550102345.png".
        String safeNumberPhoneNumber = this.number.replaceAll("[^0-9]", "");
        String photoName = "bg_" + safeNumberPhoneNumber + ".png";
        String videoName = "photo_" + safeNumberPhoneNumber + ".png";
        // Photo saved in settings as Base64. A null result counts as "no photo" in the else branch
        // below.
        Bitmap photoForContactCard = PhotoLoader.decodeBase64Bitmap(settings.getPhoto());
        Uri uri;
        // A per-number file in the app folder wins. Next comes the settings photo, and last the
        // bundled asset "Outgoing/bapu.png". When the settings photo is used, the video source set
        // in onCreate stays in place.
        if (isFileInAppFolder(videoName)) {
            Log.e("callscr",".......   if");
            String path = getAppFolderPath() + videoName;
            Bitmap bitmap = decodeFile(path);
            this.mImgPhoto.setImageBitmap(bitmap);
            // isResource false means the user's own video path. If setting it throws, the bundled
            // video at extraIcons[1] is used instead.
            if (!settings.isResource()) {
                try {
                    videoView.setVideoPath(settings.getVideoPath());
                    Log.e("Videopath  screen try",settings.getVideoPath()+"");
                } catch (Exception e) {
                    uri = Uri.parse("android.resource://"+getPackageName()+"/"+ LetterIcons.extraIcons[1]);
                    videoView.setVideoURI(uri);
                    Log.e("Videopath  screen catch",uri+"");
                }
            }else{
                // getThemeSelected() must be a valid index into LetterIcons.extraIcons, or this
                // throws ArrayIndexOutOfBoundsException.
                uri = Uri.parse("android.resource://"+getPackageName()+"/"+ LetterIcons.extraIcons[settings.getThemeSelected()]);
                videoView.setVideoURI(uri);
                Log.e("Videopath uri ifblock",uri+"");
            }
        } else {
            // Only reached when no per-number file exists.
            if (photoForContactCard != null) {
                Log.e("callscr","....... else  if");
                this.mImgPhoto.setImageBitmap(photoForContactCard);
            } else {
                Log.e("callscr", "....... else");
                this.mImgPhoto.setImageBitmap(AssetBitmaps.loadFromAssets(this, "Outgoing/bapu.png"));
                if (!settings.isResource()) {
                    try {
                        videoView.setVideoPath(settings.getVideoPath());
                        Log.e("Videopath  screen try",settings.getVideoPath()+"");
                    } catch (Exception e) {
                        uri = Uri.parse("android.resource://"+getPackageName()+"/"+ LetterIcons.extraIcons[1]);
                        videoView.setVideoURI(uri);
                        Log.e("Videopath  screen catch",uri+"");
                    }
                }else{
                    uri = Uri.parse("android.resource://"+getPackageName()+"/"+ LetterIcons.extraIcons[settings.getThemeSelected()]);
                    videoView.setVideoURI(uri);
                    Log.e("Videopath uri ifblock",uri+"");
                }
            }
        }
    }

    /**
     * Same folder that isFileInAppFolder scans. The trailing slash lets a file name be appended
     * directly.
     */
    private String getAppFolderPath() {
        String root = Environment.getExternalStorageDirectory().toString();
        String appName = getString(R.string.app_name) ;
        return root + "/" + appName + "/";
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded, and
     * setImageBitmap(null) then leaves the photo empty.
     */
    private Bitmap decodeFile(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    // Event interface to answer the call.
    @Override
    public void onAccept() {
        // Switches from the ringing layout to the in-call layout: the "calling" label is hidden,
        // and the control buttons and timer are shown.
        mTxtCalling.setVisibility(View.GONE);
        mLlyBtnAnswer.setVisibility(View.VISIBLE);
        mTmrCall.setVisibility(View.VISIBLE);

        // Picks the video source with the same rules as onCreate: a theme resource, or the user's
        // path with extraIcons[1] as fallback.
        if(settings.isResource()){
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + LetterIcons.extraIcons[settings.getThemeSelected()]);
            videoView.setVideoURI(uri);
            Log.e("Videopath uri ifblock", uri + "");
        }else{
            try {
                videoView.setVideoPath(settings.getVideoPath());
                Log.e("Videopath  screen try", settings.getVideoPath() + "");
            } catch (Exception e) {
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + LetterIcons.extraIcons[1]);
                videoView.setVideoURI(uri);
                Log.e("Videopath  screen catch", uri + "");
            }
        }
        Log.e("videoView  ","onAccept videoView not");
        videoView.start();

        slideAnswer.setVisibility(View.GONE);
        // Lollipop and later answer through the media session. Older versions run the blocking
        // exec on a worker thread so the UI thread is not held while waitFor runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            sendHeadsetHookLollipop();
        } else {
            Log.e("Accept  ", "from else");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendHeadsetPlug(false);
                        if(videoView.isPlaying() == false){
                            videoView.start();
                        }
                        // KEYCODE_HEADSETHOOK is 79, so this runs "input keyevent 79". If exec
                        // throws or the command fails (no right to inject events), the catch
                        // sends the broadcasts instead.
                        if (Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK)).waitFor() != 0) {
                            throw new IOException("input keyevent failed");
                        }
                    } catch (Exception e) {
                        // A down event followed by an up event imitates one press of the headset
                        // hook. The CALL_PRIVILEGED permission limits which receivers get the
                        // broadcasts.
                        Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

                        sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
                        sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
                    }
                }
            }).start();
        }
        // Setting the base to the current elapsed time makes the timer count from 00:00 at the
        // moment of answering.
        mTmrCall.setBase(SystemClock.elapsedRealtime());
        mTmrCall.start();
    }

    /**
     * Answers through the telecom media session. getActiveSessions only works while
     * NotificationReceiverService is an enabled notification listener; otherwise the
     * SecurityException is logged, the call stays unanswered and the ringing screen shows again.
     * Only a controller from "com.android.server.telecom" gets the event, and the loop stops at
     * the first one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void sendHeadsetHookLollipop() {
        Log.e("Accept", "sendHeadsetHLollipop");
        // Makes sure the background video plays before the answer attempt, since the
        // SecurityException path keeps the screen up.
        if(videoView.isPlaying()==false){
            Log.e("videoView","sendHeadsetHLollipop not playing");
            videoView.start();
        }
        MediaSessionManager m = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        Log.e("Accept", "..............1");
        try {
            // The ComponentName names this app's notification listener, which is what
            // getActiveSessions checks.
            List<MediaController> mediaControllers = m.getActiveSessions(new ComponentName(getApplicationContext(), NotificationReceiverService.class));
            Log.e("Accept", "..............2");
            for (MediaController mediaController : mediaControllers) {
                Log.e("Accept", "..............3");
                if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                    Log.e("Accept", "..............4");
                    // Only an ACTION_UP event is dispatched. That single event is what is sent as
                    // the answer press.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                    mediaController.dispatchMediaButtonEvent(event);
                    // After the answer event, the video source is chosen again with the same rules
                    // as onCreate.
                    if (settings.isResource()) {
                        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + LetterIcons.extraIcons[settings.getThemeSelected()]);
                        videoView.setVideoURI(uri);
                        Log.e("Videopath uri ifblock", uri + "");
                    } else {
                        try {
                            videoView.setVideoPath(settings.getVideoPath());
                            Log.e("Videopath  screen try", settings.getVideoPath() + "");
                        } catch (Exception e) {
                            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + LetterIcons.extraIcons[1]);
                            videoView.setVideoURI(uri);
                            Log.e("Videopath  screen catch", uri + "");
                        }
                    }
                    Log.e("Accept", "..............5");
                    break;
                } else {
                    Log.e("Accept", "..............6");
                }
            }
        } catch (SecurityException ex) {
            Log.e("Accept", "..........catch" + ex.getMessage());
            // The call was not answered, so the ringing screen and its slide come back.
            mTxtCalling.setVisibility(View.VISIBLE);
            mLlyBtnAnswer.setVisibility(View.GONE);
            mTmrCall.setVisibility(View.GONE);
            slideAnswer.resetSeekBars();
            slideAnswer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReject() {
        endCallAndCleanup();
    }

    /**
     * Called from onReject, the end button and the phone state listener, so it can run again when
     * the line goes idle after the end button. On that later pass the flags are already false, so
     * their blocks are skipped, and the removeView catch covers the overlay being gone.
     */
    public void endCallAndCleanup() {
        // Stop the re-attach loop before the overlay is removed below, or the loop would add it
        // straight back.
        handler.removeCallbacks(reattachOverlay);
        mTmrCall.stop();
        mTmrCall.setVisibility(View.GONE);
        // Stops and saves the recording, shows its path under external storage, and resets the
        // record button image.
        if (recording == true) {
            recorder.stop();
            Toast.makeText(CallerScreenActivity.this,
                    "Recording saved to : " + Environment.getExternalStorageDirectory() + "/" + recordingName,
                    Toast.LENGTH_LONG).show();
            recording = false;
            highRecImgBtn.setImageResource(R.drawable.record_deselect);
            recording = false;
        }
        // Turning the speaker off here sets MODE_NORMAL, not savedMode.
        if (speakerOn == true) {
            speakerOn = false;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            highSpeakerImgBtn.setImageResource(R.drawable.specker_select);
        }
        // Unmutes the microphone so the next call does not start muted.
        if (muted == true) {
            muted = false;
            highMuteBtn.setImageResource(R.drawable.mute_on);
            audioManager.setMicrophoneMute(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        slideAnswer.setVisibility(View.GONE);
        // Reaches the hidden getITelephony method through reflection and calls endCall on the
        // object it returns. Any failure, such as a missing method or a missing permission, only
        // logs, and cleanup goes on to remove the overlay.
        try {
            // Try to hang up! (Feature HIDE from Android SDK)
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Class c = tm.getClass();
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm);
            c = telephonyService.getClass();
            m = c.getDeclaredMethod("endCall");
            m.invoke(telephonyService);
            callActive = false;
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            callActive = false;
            Log.e("Error", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("Error", "Exception object: " + e);
        }
        // removeView throws IllegalArgumentException when the view is not attached to the window
        // manager, for example after an earlier removal.
        try {
            wm.removeView(mOverlayView);
        } catch (IllegalArgumentException e) {
            Log.e("WM", "view not found");
        }
        // finishAndRemoveTask also drops the task from the recents list.
        finishAndRemoveTask();
        finish();
    }

    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Flips the hide-navigation, fullscreen and immersive flags, each only on the API level that
     * has it. Starting from flags that lack all three, each XOR sets its flag, and starting with
     * all three set, it clears them. isImmersiveModeEnabled only picks the log text.
     */
    public void toggleImmersiveMode() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // The OR leaves uiOptions unchanged only when the IMMERSIVE bit is already set.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == uiOptions);
        Log.i("", isImmersiveModeEnabled ? "Turning immersive mode mode off. " : "Turning immersive mode mode on.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {

    }

    /**
     * Dispatches on the clicked view's id. All buttons below are wired to this method in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close removes the screen without ending the call.
            case R.id.img_close:
                // Callbacks go first for the same reason: else the loop would re-add the view it is
                // about to lose.
                handler.removeCallbacks(reattachOverlay);
                wm.removeView(mOverlayView);
                finish();
                break;
            // The overlay goes before the dialer opens, because the overlay window sits above
            // other apps and would cover the dialer.
            case R.id.btn_dialpad:
                handler.removeCallbacks(reattachOverlay);
                wm.removeView(mOverlayView);
                finish();
                Intent dialer = new Intent(Intent.ACTION_DIAL);
                startActivity(dialer);
                break;
            case R.id.btn_call_end:
                endCallAndCleanup();
                break;

            // Toggles the microphone mute. Both branches set MODE_IN_CALL, and the mute flag tells
            // endCallAndCleanup what to undo.
            case R.id.btn_mute:

                // The audio manager is fetched again here, unlike the speaker case, which uses the
                // one from onCreate.
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (!muted) {
                    muted = true;
                    highMuteBtn.setImageResource(R.drawable.mute_on);
                    audioManager.setMicrophoneMute(true);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    audioManager.setMicrophoneMute(false);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    muted = false;
                    highMuteBtn.setImageResource(R.drawable.mute_off);
                }
                break;

            // Toggles recording. While recording, the button shows record_deselect, and
            // record_select when stopped.
            case R.id.btn_record:

                try {
                    if (recording) {
                        highRecImgBtn.setImageResource(R.drawable.record_select);
                        recording = false;
                        recorder.stop();
                        Toast.makeText(CallerScreenActivity.this,
                                "Recording saved to : " + Environment.getExternalStorageDirectory() + "/" + recordingName,
                                Toast.LENGTH_LONG).show();
                        recording = false;
                    } else {
                        highRecImgBtn.setImageResource(R.drawable.record_deselect);
                        recording = true;
                        // Recordings go to <external storage>/<app name>/Recording/. mkdirs
                        // creates any missing parent folders as well.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Recording/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // With name "Unknown", the result is "<app name>/Recording/Unknown_"
                        // followed by the current milliseconds, so each recording gets its own
                        // name.
                        recordingName = getString(R.string.app_name) + "/Recording/" + name + "_" + System.currentTimeMillis();
                        recorder = new AudioRecorder(recordingName);

                        recorder.start();
                        Toast.makeText(CallerScreenActivity.this,
                                "Recording start.",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // Nothing records after a failed start, so a later tap starts again.
                    recording = false;
                    highRecImgBtn.setImageResource(R.drawable.record_select);
                }
                break;

            // savedMode is captured before the mode changes, so turning the speaker off restores
            // whatever mode was in force, such as MODE_IN_CALL during an answered call.
            case R.id.btn_speaker:
                String msgString;
                if (!speakerOn) {
                    savedMode = audioManager.getMode();
                    highSpeakerImgBtn.setImageResource(R.drawable.specker_select);
                    speakerOn = true;
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(true);
                    msgString = "Speaker is on.";
                } else {
                    highSpeakerImgBtn.setImageResource(R.drawable.specker_deselect);
                    speakerOn = false;
                    audioManager.setMode(savedMode);
                    audioManager.setSpeakerphoneOn(false);
                    msgString = "Speaker is off.";
                }

                Toast.makeText(CallerScreenActivity.this, msgString, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
    VideoView videoView ;
    AudioManager audioManager;
    PhoneStateListener callstateListener;

    /**
     * Order matters: window params and the overlay come first, then the view bindings, then the
     * intent data, which needs the bound text views. The phone state listener and the re-attach
     * loop start last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        toggleImmersiveMode();
        Log.e("PhoneReceive", "on create CallerScreenActivity");

        params = new WindowManager.LayoutParams();

        // TYPE_SYSTEM_ERROR puts the overlay above other app windows. Adding such a window needs
        // the system alert window permission, or addView fails.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.gravity = Gravity.TOP;
        // Not focusable plus not touch-modal means the overlay takes no key input and touches
        // outside it reach the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Replaces the gravity set two lines above, so the overlay is anchored at the top-start
        // corner.
        params.gravity = Gravity.START | Gravity.TOP;
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are not used. The size comes
        // from params, which defaults to match-parent width and height.
        mOverlayView = inflater.inflate(R.layout.activity_caller_screen, null);
        this.mCntrPhoto = (RelativeLayout) mOverlayView.findViewById(R.id.rl_blur_photo);
        wm.addView(mOverlayView, params);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        settings = AppSettings.getInstance(this);
        // Load views.
        slideAnswer = (SlideToAnswerCall) mOverlayView.findViewById(R.id.slidetoanswercall);
        slideAnswer.setOnAnswerListener(this);
        mTmrCall = (Chronometer) mOverlayView.findViewById(R.id.chonometer);
        mTxtName = (TextView) mOverlayView.findViewById(R.id.txt_contact_name);
        mTxtPhoneNumber = (TextView) mOverlayView.findViewById(R.id.txt_contact_number);
        mTxtCalling = (TextView) mOverlayView.findViewById(R.id.txt_calling);
        videoView = (VideoView) mOverlayView.findViewById(R.id.videoView);
        // Looping keeps the background video repeating for as long as the screen is up.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        // Initial video source. It uses the theme resource or the user's path, with extraIcons[1]
        // as fallback when setting the path throws.
        if(settings.isResource()){
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + LetterIcons.extraIcons[settings.getThemeSelected()]);
            videoView.setVideoURI(uri);
            Log.e("Videopath uri ifblock", uri + "");
        }else{
            try {
                videoView.setVideoPath(settings.getVideoPath());
                Log.e("Videopath  screen try", settings.getVideoPath() + "");
            } catch (Exception e) {
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + LetterIcons.extraIcons[1]);
                videoView.setVideoURI(uri);
                Log.e("Videopath  screen catch", uri + "");
            }
        }
        videoView.start();

        mLlyBtnAnswer = (LinearLayout) mOverlayView.findViewById(R.id.ll_call_accept_btns);

        mImgPhoto = (ImageView) mOverlayView.findViewById(R.id.img_caller_photo);

        highMuteBtn = (ImageView) mOverlayView.findViewById(R.id.btn_mute);
        highSpeakerImgBtn = (ImageView) mOverlayView.findViewById(R.id.btn_speaker);
        highRecImgBtn = (ImageView) mOverlayView.findViewById(R.id.btn_record);
        highDiapadImgBtn = (ImageView) mOverlayView.findViewById(R.id.btn_dialpad);

        mOverlayView.findViewById(R.id.img_close).setOnClickListener(this);

        mOverlayView.findViewById(R.id.btn_dialpad).setOnClickListener(this);
        highMuteBtn.setOnClickListener(this);
        highRecImgBtn.setOnClickListener(this);
        highSpeakerImgBtn.setOnClickListener(this);
        highDiapadImgBtn.setOnClickListener(this);
        mOverlayView.findViewById(R.id.btn_call_end).setOnClickListener(this);
        // Get calling number from incoming value.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            number = data.getString("incomingnumber");
            String strCallState = data.getString("state");
            // Maps the EXTRA_STATE strings to CALL_STATE ints, ignoring case. An unknown string
            // leaves callState at 0.
            if (strCallState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                callState = TelephonyManager.CALL_STATE_RINGING;
            } else {
                if (strCallState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    callState = TelephonyManager.CALL_STATE_IDLE;
                } else {
                    if (strCallState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        callState = TelephonyManager.CALL_STATE_OFFHOOK;
                    }
                }
            }
            loadContactName(number);
        }

        updateCallerLabels();

        // IDLE right after RINGING means the call was missed or rejected elsewhere, and IDLE after
        // OFFHOOK means it was hung up. Both end and clean up.
        callstateListener = new PhoneStateListener() {
            public void onCallStateChanged(int mState, String incomingNumber) {
                switch (mState) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        lastCallState = mState;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // if it was offhook previously it means we are ending a call
                        if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK)
                            endCallAndCleanup();

                        if (lastCallState == TelephonyManager.CALL_STATE_RINGING)
                            endCallAndCleanup();

                        lastCallState = mState;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        lastCallState = mState;
                        break;
                }
                super.onCallStateChanged(mState, incomingNumber);
            }
        };
        // Registered here and removed in onDestroy with LISTEN_NONE, so callbacks stop once the
        // activity is destroyed.
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(callstateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // The first check runs 10 ms from now, after addView above, and repeats every 10 ms until
        // its callbacks are removed.
        handler.postDelayed(reattachOverlay, 10);
    }

    @Override
    protected void onResume() {
        // onResume, onPause and onRestart each call start only while the video is already playing,
        // so none of them restarts a stopped video.
        if(videoView.isPlaying() && videoView!=null ){
            Log.e("videoView  ","onResume");
            videoView.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(videoView.isPlaying() && videoView!=null ){
            Log.e("videoView  ","onPause");
            videoView.start();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        if(videoView.isPlaying() && videoView!=null ){
            Log.e("videoView  ","onRestart");
            videoView.start();
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        if(videoView.isPlaying() && videoView!=null ){
            Log.e("videoView  ","onDestroy");
            // stopPlayback releases the media player behind the VideoView.
            videoView.stopPlayback();
        }
        // However the screen ends, it stops listening and takes its overlay and the re-attach
        // loop with it; the overlay may already be gone.
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(callstateListener, PhoneStateListener.LISTEN_NONE);
        }
        handler.removeCallbacks(reattachOverlay);
        try {
            wm.removeView(mOverlayView);
        } catch (IllegalArgumentException e) {
            Log.e("WM", "view not found");
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On KitKat and later, each time focus returns, the photo container gets the base flags
        // plus hide-navigation and fullscreen.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCntrPhoto.setSystemUiVisibility(systemUiFlags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}

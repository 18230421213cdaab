/*
 * Runs the home screen. On creation it stores the screen size in the "dim" preferences, asks for
 * missing runtime permissions and notification-listener access, starts HelloService and
 * CallerScreenService, and sets up ads and the rating prompt. The set-video, contacts and preview
 * buttons call AdManager.showInterstitial with ids 1, 2 and 3, and the navigation for each runs in
 * onAdDismissed, which receives that id. The contacts path chains permission steps: storage with
 * code 3, then READ_CONTACTS with code 214, each answered in onRequestPermissionsResult, which
 * finally starts ContactsActivity. On Android M and later the caller-ID toggle first requests a
 * permission batch with code 314, then goes through checkOverlayPermission before the AppSettings
 * flag changes.
 */
package rallarex.videocallerringtone.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;
import rallarex.videocallerringtone.BasicCommon.LAServices.AdConstants;
import rallarex.videocallerringtone.BasicCommon.LAServices.MyApp;
import rallarex.videocallerringtone.BasicCommon.LAServices.Photovidzone_ExitActivity;
import rallarex.videocallerringtone.BasicCommon.LAServices.Photovidzone_TrendingAppsAct;
import rallarex.videocallerringtone.BasicCommon.ads.AdManager;
import rallarex.videocallerringtone.Service.CallerScreenService;
import rallarex.videocallerringtone.Service.HelloService;
import rallarex.videocallerringtone.permission.PermissionUtil;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videocallerringtone.util.PhotoLoader;
import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * Implements AdManager.AdCallback so AdManager can report, through onAdDismissed, which button's
 * interstitial was closed.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdManager.AdCallback {

    ImageView callerIdToggle;
    RelativeLayout mainLayout;
    final int bgRequestCode = 1;
    final int contactsRequestCode = 2;
    // request code for photo picker galery
    public final int galleryRequestCode = 1;
    public final int previewRequestCode = 3;
    /**
     * onActivityResult treats this code as a camera capture that left temp.jpg in the external
     * storage root.
     */
    public final int cameraRequestCode = 0;
    AppSettings callerIdSettings;
    /**
     * Set from the gallery result's data URI before it is resolved to a file path and decoded.
     */
    Uri selectedImageUri;
    ImageView adButton;


    // permission
    String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };


    ImageView setVideoButton;
    ImageView contactsButton;
    ImageView rateButton;
    ImageView privacyButton;
    ImageView shareButton;
    AdManager adManager;
    boolean contactsPending;
    /**
     * Read from the default preferences key SERVICE_ONOFF at creation, and false when that key is
     * absent.
     */
    boolean serviceOn;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, or the platform throws
        // because content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        DisplayMetrics dimension = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimension);

        // Saves the display size in pixels as width and height in the private "dim" preferences;
        // commit writes synchronously, so the values are stored before this method goes on.
        SharedPreferences sharedRef = this.getSharedPreferences("dim", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedRef.edit();
        editor.putInt("width", dimension.widthPixels);
        editor.putInt("height", dimension.heightPixels);
        editor.commit();

        serviceOn = preferences.getBoolean("SERVICE_ONOFF", false);
        setContentView(R.layout.activity_main);


        // initViews and the permission checks look up views and show dialogs, so they follow
        // setContentView. checkNotificationAccess may open the system settings screen on top of
        // this one.
        initViews();
        checkPermissions();
        checkNotificationAccess();

        // CALLER ID
        callerIdSettings = AppSettings.getInstance(this);

        // The icon mirrors the stored caller-ID flag here; toggleCallerId and the onClick toggle
        // branch keep icon and flag in step afterwards.
        callerIdToggle = (ImageView) findViewById(R.id.img_caller_id_on_off1);
        if (callerIdSettings.isCallerId()) {
            callerIdToggle.setImageResource(R.drawable.enable);
        } else {
            callerIdToggle.setImageResource(R.drawable.disable);
        }

        // Both services are started on each creation; calling startService for a service that is
        // already running delivers another start command to it rather than creating a second
        // instance.
        Intent intent = new Intent(this, HelloService.class);
        startService(intent);

        Intent callService = new Intent(this, CallerScreenService.class);
        startService(callService);

        findViewById(R.id.iv_setvideo).setOnClickListener(this);
        findViewById(R.id.iv_contacts).setOnClickListener(this);
        


        findViewById(R.id.btn_preview).setOnClickListener(this);
        callerIdToggle.setOnClickListener(this);

        mainLayout = (RelativeLayout) findViewById(R.id.activity_main);

        showRatingDialog();
        initAds();
    }

    // ADS


    private void initAds() {
        // Registers this activity as the callback that ends in onAdDismissed, then calls
        // loadInterstitial and hands the banner views from the layout to showBanner.
        adManager = new AdManager(this, this);
        adManager.loadInterstitial(false);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdView adView = (AdView) findViewById(R.id.adView);
        adManager.showBanner(adView, adLayout, false);
    }

    // ###################################################
    //          INIT VIEWS
    //
    private void initViews() {
        setVideoButton = (ImageView) findViewById(R.id.iv_setvideo);
        // The blinking animation loaded here is started only on the ad button.
        Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);


        contactsButton = (ImageView) findViewById(R.id.iv_contacts);
        rateButton = (ImageView) findViewById(R.id.iv_rate);
        privacyButton = (ImageView) findViewById(R.id.iv_privacy);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        adButton = (ImageView) findViewById(R.id.iv_ad);



        adButton.startAnimation(anim1);


        setVideoButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        adButton.setOnClickListener(this);


        // Slides the cloud view horizontally from 100 to 2000 pixels over 20 seconds a pass,
        // played 50 more times after the first; setFillAfter keeps it at the final position once
        // the passes end.
        TranslateAnimation animation = new TranslateAnimation(100.0f, 2000.0f, 0.0f, 0.0f);
        animation.setDuration(20000);
        animation.setRepeatCount(50);
        animation.setRepeatMode(Animation.INFINITE);
        animation.setFillAfter(true);
        findViewById(R.id.cloud).startAnimation(animation);
    }


    /**
     * Used after a camera or gallery image has been decoded; unlike openContactsOrAskForThem it
     * does not check READ_CONTACTS first.
     */
    private void openContacts() {
        Intent contactsIntent = new Intent(this, ContactsActivity.class);
        startActivity(contactsIntent);
    }

    /** Opens the contact list, or first asks for READ_CONTACTS with code 214, whose answer opens it. */
    private void openContactsOrAskForThem() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 214);
        } else {
            startActivity(new Intent(MainActivity.this, ContactsActivity.class));
        }
    }

    /**
     * Returns true only when every entry in permissions is already granted; otherwise it requests
     * just the missing ones in one dialog with code 100 and returns false. For example, if only
     * CAMERA and RECORD_AUDIO are missing, the array passed has those two. Install-time
     * permissions such as INTERNET and VIBRATE report granted, so they never enter the list.
     * onCreate ignores the return value.
     */
    private boolean checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    private void showRatingDialog() {
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(2)
                .setRemindInterval(2)
                .setShowLaterButton(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int option) {
                        // Only the positive button opens the store; the market: URI is tried first
                        // and, when no app handles it and ActivityNotFoundException is thrown, the
                        // web page for the same package id is opened instead.
                        if (option == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                                startActivity(intent);
                            }
                        }
                    }
                }).monitor();
        // monitor() only counts this launch; this call decides whether the dialog appears now.
        AppRate.showRateDialogIfMeetsConditions(this);
    }


    /**
     * When the system says a storage explanation should be shown, the request with code 3 waits
     * until the user taps OK on an indefinite snackbar; otherwise it is made at once. Either way
     * the answer arrives in onRequestPermissionsResult under code 3.
     */
    private void checkPermissionsForStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(mainLayout, R.string.permission_contacts_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(MainActivity.this, PermissionUtil.STORAGE_PERMISSIONS, 3);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, PermissionUtil.STORAGE_PERMISSIONS, 3);
        }
    }

    /**
     * On API 18 and later, scans the enabled notification-listener packages for this app's package
     * name and opens the system listener settings when it is absent, so that screen appears on
     * each onCreate until access is given. Below API 18 nothing happens.
     */
    private void checkNotificationAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Set<String> notificationListeners = NotificationManagerCompat.getEnabledListenerPackages(this);
            boolean granted = false;
            String pkg = getPackageName();
            for (String s : notificationListeners) {
                if (s.equals(pkg)) {
                    granted = true;
                    break;
                }
            }
            if (granted == false) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        }
    }

    /**
     * Flips the stored flag and swaps the icon in the same branch so image and setting agree.
     */
    private void toggleCallerId() {
        if (callerIdSettings.isCallerId()) {
            callerIdSettings.setCallerId(false);
            callerIdToggle.setImageResource(R.drawable.disable);
        } else {
            callerIdSettings.setCallerId(true);
            callerIdToggle.setImageResource(R.drawable.enable);
        }
    }


    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. managedQuery ties the cursor to the given activity's lifecycle, so it is not closed
     * here.
     */
    public String getPathFromUri(Uri contentUri, Activity act) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * buttonId is the id onClick passed to showInterstitial: 1 opens BgselectActivity, 2 runs the
     * contacts permission chain and 3 opens PreviewActivity; any other id does nothing.
     */
    @Override
    public void onAdDismissed(int buttonId) {
        switch (buttonId) {
            case 1:
                startActivity(new Intent(MainActivity.this, BgselectActivity.class));
                break;
            case 2:
                contactsPending = false;
                // The contact list needs storage access first. Without both storage permissions,
                // checkPermissionsForStorage asks, and its code 3 answer continues to
                // openContactsOrAskForThem.
                if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        ) {
                    openContactsOrAskForThem();
                } else {
                    checkPermissionsForStorage();
                    return;
                }
                break;
            case 3:
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
                break;
        }
    }

    /**
     * Reached after all code 314 permissions are granted. On M and later without overlay access it
     * opens this package's overlay settings page with code 414 and leaves the flag unchanged;
     * otherwise it flips the caller-ID flag right away.
     */
    public void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(i, 414);
        } else {
            toggleCallerId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // Looks for temp.jpg in the external storage root. If it is absent, tempDir stays
                // the directory, decodeFile returns null and currentBitmap becomes null. A null
                // listFiles() result is swallowed by the empty catch.
                File tempDir = Environment.getExternalStorageDirectory();
                tempDir = new File(tempDir.toString());
                try {
                    for (File f : tempDir.listFiles()) {
                        if (f.getName().equals("temp.jpg")) {
                            tempDir = f;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                // The decoded image is handed on through the application-wide currentBitmap field
                // before the contact list opens.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(tempDir.getAbsolutePath(), options);
                    ((MyApp) getApplication()).currentBitmap = bitmap;
                    openContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == galleryRequestCode) {
                // Gallery results carry the picked image's content URI in data, which
                // getPathFromUri turns into a file path for decodeFile.
                selectedImageUri = data.getData();
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(getPathFromUri(selectedImageUri, this), options);
                ((MyApp) getApplication()).currentBitmap = bitmap;
                openContacts();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The exit screen is started before the superclass handles back, which finishes this
        // activity, so the exit screen is what remains on top.
        startActivity(new Intent(this, Photovidzone_ExitActivity.class));
        super.onBackPressed();


    }

    /**
     * The set-video, contacts and preview buttons only ask AdManager for an interstitial tagged 1,
     * 2 or 3; the screen change for each happens in onAdDismissed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_setvideo:
                adManager.showInterstitial(1, false);
                break;
            case R.id.iv_contacts:
                adManager.showInterstitial(2, false);
                break;
            case R.id.iv_privacy:
                // Opens AdConstants.baseUrl with ACTION_VIEW, which usually goes to a browser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(AdConstants.baseUrl));
                startActivity(i);
                break;
            case R.id.btn_preview:
                adManager.showInterstitial(3, false);
                break;


            case R.id.iv_rate:
                // Goes straight to the store web page, unlike the rating dialog, which tries the
                // market: URI first.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.iv_share:
                Intent intent1 = new Intent(Intent.ACTION_SEND);
                intent1.setType("text/plain");
                // Shares plain text naming the app with its store link through a chooser.
                intent1.putExtra(Intent.EXTRA_TEXT, "Hi! Check it out " + getResources().getString(R.string.app_name) + " Application: " + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent shareIntent = Intent.createChooser(intent1, "Share with Friends");
                startActivity(shareIntent);
                break;

            case R.id.iv_ad:
                Intent iad = new Intent(this, Photovidzone_TrendingAppsAct.class);
                startActivity(iad);
                break;


            // On M and later the flag changes here only once isPermissionPhone is true; until then
            // a tap instead passes seven permissions and code 314 to
            // PhotoLoader.requestPermissions, and the grant path ends in checkOverlayPermission.
            // Below M, runtime permissions are granted at install, so the flag flips directly.
            case R.id.img_caller_id_on_off1:
                Log.e("powerr", ".............1");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("powerr", ".............2");
                    if (!callerIdSettings.isPermissionPhone()) {
                        Log.e("powerr", ".............3");
                        PhotoLoader.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO}, 314);
                    } else {
                        Log.e("powerr", ".............4");
                        if (callerIdSettings.isCallerId()) {
                            // Callerid is on
                            Log.e("powerr", ".............5");
                            callerIdSettings.setCallerId(false);
                            callerIdToggle.setImageResource(R.drawable.disable);

                        } else {
                            Log.e("powerr", ".............6");
                            callerIdSettings.setCallerId(true);
                            callerIdToggle.setImageResource(R.drawable.enable);

                        }
                    }
                } else {
                    if (callerIdSettings.isCallerId()) {
                        // Callerid is on
                        Log.e("powerr", ".............7");
                        callerIdSettings.setCallerId(false);
                        callerIdToggle.setImageResource(R.drawable.disable);

                    } else {
                        callerIdSettings.setCallerId(true);
                        callerIdToggle.setImageResource(R.drawable.enable);
                        Log.e("powerr", ".............8");
                    }
                }


                break;

        }

    }

    /**
     * Runs two separate checks in sequence: the if handles storage code 3, then the switch handles
     * 214 and 314. Code 3 also falls into the default branch afterwards, and any other code, such
     * as 100 from checkPermissions, reaches the superclass from both the else and the default
     * branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantedResults) {
        if (requestCode == 3) {
            // verifyPermissions judges the whole grant array; on success the flow moves on to the
            // READ_CONTACTS step.
            if (PermissionUtil.verifyPermissions(grantedResults)) {
                Snackbar.make(mainLayout, R.string.permision_available_contacts, Snackbar.LENGTH_SHORT).show();
                openContactsOrAskForThem();

            } else {
                Snackbar.make(mainLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantedResults);
        }

        switch (requestCode) {
            case 214:
                // Each key starts as granted and is then overwritten by the delivered result, so
                // only a permission reported as denied fails the check.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantedResults[i]);

                // A grant is recorded in AppSettings before the contact list opens.
                if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // process the normal flow
                    callerIdSettings.setPermissionContact(true);
                    startActivity(new Intent(this, ContactsActivity.class));

                } else {
                    Toast.makeText(this, "Some Permission is Denied.", Toast.LENGTH_SHORT).show();
                }
                break;

            case 314:
                // Same pattern as code 214 for the seven permissions the caller-ID toggle
                // requested: each starts as granted and only a reported denial fails.
                Map<String, Integer> perms1 = new HashMap<String, Integer>();
                perms1.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms1.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms1.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms1.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms1.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms1.put(Manifest.permission.MODIFY_AUDIO_SETTINGS, PackageManager.PERMISSION_GRANTED);
                perms1.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms1.put(permissions[i], grantedResults[i]);
                    Log.e("msg", "permission " + permissions[i] + " : result " + grantedResults[i]);

                }

                // With all seven granted, both AppSettings permission flags are set, so later
                // toggle taps skip the request; checkOverlayPermission then either flips the flag
                // or sends the user to overlay settings first.
                if (perms1.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms1.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms1.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms1.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms1.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms1.get(Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED
                        && perms1.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // process the normal flow
                    callerIdSettings.setPermissionPhone(true);
                    callerIdSettings.setPermissionContact(true);
                    checkOverlayPermission();
                } else {
                    Toast.makeText(this, "Some Permission is Denied.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantedResults);
                break;
        }
    }


}

/*
 * Configures the shared Universal Image Loader singleton when the process starts, and builds the
 * one set of display options that the ad screens read by casting getApplication(). The platform
 * creates the Application before any activity, so displayOptions is ready before the screens load
 * images. SplashActivity calls enableNotifications after an app-list reply. That method starts
 * OneSignal only when the stored preferences mark the app as published. Nothing in this file fills
 * the public bitmap fields.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;

import rallarex.videocallerringtone.BasicCommon.ads.AdPreferences;
import rallarex.videoringtone.callerid.videocallerid.R;

public class MyApp extends Application {

    /**
     * Display options used by every image load in the ad screens; null until onCreate builds them.
     */
    public DisplayImageOptions displayOptions;
    public Bitmap bannerBitmap = null, iconBitmap = null, thumbBitmap = null;
    public Bitmap backgroundBitmap = null, overlayBitmap = null;
    public Bitmap currentBitmap;

    public static void initImageLoader(Context context) {
        // Sets up the global image loader used for the ad images
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes, a 50 MB disk cache.
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO makes the most recently queued request load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // init must run before any loadImage call, which is why onCreate calls this before
        // building the options.
        ImageLoader.getInstance().init(config.build());
    }

    public void enableNotifications() {
        // The published flag is written by SplashActivity's ad-status callback; while it is false,
        // notifications are never started.
        if (AdPreferences.getInstance(getApplicationContext()).isAppPublished()) {
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        // The launcher icon stands in while loading, for an empty URI and on failure; RGB_565
        // stores 2 bytes per pixel instead of the 4 of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}

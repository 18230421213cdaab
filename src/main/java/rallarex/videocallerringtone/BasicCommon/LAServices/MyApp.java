package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;
import com.onesignal.ah;

import rallarex.videocallerringtone.BasicCommon.ads.AdPreferences;
import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * Application subclass that holds the image display options and bitmap fields shared by the ad
 * screens.
 */
public class MyApp extends Application {

    public c_2 displayOptions;
    public Bitmap bannerBitmap = null, iconBitmap = null, thumbBitmap = null;
    public Bitmap backgroundBitmap = null, overlayBitmap = null;

    /**
     * Static so it can be called with only a Context. The disk limit 50 * 1024 * 1024 is
     * 52,428,800 bytes.
     */
    public static void initImageLoader(Context context) {
        // Sets up the global image loader used for the ad images
        e_2.a_2 config = new e_2.a_2(context);
        config.a(3);
        config.a();
        config.a(new com.d.a.a.a.b.c());
        config.b(50 * 1024 * 1024);
        config.a(com.d.a.b.a.g.LIFO);
        config.b();
        d_2.a().a(config.c());
    }

    /**
     * Does nothing unless the service flag in AdPreferences is on. SplashActivity calls it after
     * an app list arrives.
     */
    public void enableNotifications() {
        if (AdPreferences.getInstance(getApplicationContext()).isServiceEnabled()) {
            ah.a(this)
                    .a(ah.k.Notification)
                    .a(true)
                    .a();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the loader is configured before displayOptions is built and before any
        // activity requests an image.
        initImageLoader(getApplicationContext());
        displayOptions = new c_2.a_2()
                .a(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .a(true)
                .b(true)
                .c(true)
                .a(Bitmap.Config.RGB_565)
                .a();
    }
}

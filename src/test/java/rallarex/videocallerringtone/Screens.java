package rallarex.videocallerringtone;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: run the main looper while background work (HTTP, image loads) answers, read the
 * texts that a screen shows, and save the screen as a PNG.
 */
public class Screens {

    /**
     * Forgets the app's singletons (AppSettings, AdPreferences, the rating prompt), which would
     * otherwise keep the preferences of an earlier test's application.
     */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{rallarex.videocallerringtone.util.AppSettings.class,
                rallarex.videocallerringtone.BasicCommon.ads.AdPreferences.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        java.lang.reflect.Field rating = hotchemi.android.rate.AppRate.class.getDeclaredField("singleton");
        rating.setAccessible(true);
        rating.set(null, null);
    }

    /** Empties the lists that the start screen fills; they outlive a test in one JVM. */
    public static void resetAppLists() {
        rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity.allApps = null;
        rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity.featuredApps = new ArrayList<>();
        rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity.newApps = new ArrayList<>();
        rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity.ratedApps = new ArrayList<>();
        rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity.exitApps = new ArrayList<>();
        rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity.exploreApps = new ArrayList<>();
    }

    /** A content provider that only answers queries: a test's provider writes query(). */
    public abstract static class QueryProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Runs the main looper for about the given time, so answers posted from other threads land. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean settleUntil(long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts of every TextView that is shown, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view at its measured size into a PNG file. */
    public static File save(View view, File file) throws IOException {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Saves what the activity's window shows. */
    public static File save(Activity activity, File file) throws IOException {
        return save(activity.getWindow().getDecorView(), file);
    }
}

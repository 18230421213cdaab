package rallarex.videocallerringtone.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmaps {
    /**
     * Opens the named asset, decodes it and scales it to the screen width. The context must be an
     * Activity, because scaleToScreen casts it. A missing asset is logged and gives null.
     */
    public static Bitmap loadFromAssets(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            Log.e("AssetBitmaps", "cannot open " + fileName, e);
            return null;
        }
        return scaleToScreen(bitmap, context);
    }

    public static Bitmap scaleToScreen(Bitmap bitmap, Context context) {
        return scaleToScreen(bitmap, context, 1080);
    }

    /**
     * Scales so that a bitmap drawn for a screen referenceWidth px wide keeps its share of the
     * real screen width.
     */
    public static Bitmap scaleToScreen(Bitmap bitmap, Context context, int referenceWidth) {
        // Throws ClassCastException unless the context is an Activity. getRealSize reports the
        // full physical display, including the system bars.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        int h = size.y;
        Log.e("size", width+" , "+h);
        Drawable dr = new BitmapDrawable(context.getResources(), bitmap);
        // The intrinsic size follows the density of the resources, so it can differ from
        // bitmap.getWidth().
        int bw = dr.getIntrinsicWidth();
        int bh = dr.getIntrinsicHeight();
        Log.e("size1", bw+" , "+bh);

        // scale relative to a referenceWidth px wide screen, keeping the aspect ratio
        int nw = (width * bw) / referenceWidth;
        // Example: referenceWidth 1080, a 720px wide screen and a 540x960 drawable give nw =
        // 720*540/1080 = 360 and nh = 360*960/540 = 640. Integer division truncates, and a size
        // of 0 makes createScaledBitmap throw.
        int nh = (nw * bh) / bw;
        Bitmap b = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
        return b;
    }
}

/*
 * Converts bitmaps to and from Base64 strings so images can be kept as text. It also asks for a
 * set of runtime permissions, but only when at least one of them is missing.
 */
package rallarex.videocallerringtone.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PhotoLoader {

    public static Bitmap decodeBase64Bitmap(String base64) {
        // Malformed Base64 makes decode throw IllegalArgumentException, and bytes that are not an
        // image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    public static void requestPermissions(Context context, String[] requestedPermission, int requestCode) {
        boolean needCheck = false;
        // One missing permission is enough to request the whole array; with an empty array nothing
        // is requested.
        for (int i = 0; i < requestedPermission.length; i++) {
            if (ContextCompat.checkSelfPermission(context, requestedPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                needCheck = true;
                break;
            }
        }
        if (needCheck) {
            // The context must be an Activity, or the cast throws.
            ActivityCompat.requestPermissions((Activity) context, requestedPermission, requestCode);
        }
    }
}

/*
 * Looks up which package installed this app through the PackageManager, for the ad checks in
 * AdManager.
 */
package rallarex.videocallerringtone.BasicCommon.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class InstallerChecker  {

    // Logs the installer but reports every installer as valid
    public static boolean checkInstaller(Context context) {
        String installerPackageName = "";
        try {
            installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // Concatenation logs the text null when no installer is recorded.
            Log.e("installer: ",installerPackageName+"");
            if (!TextUtils.isEmpty(installerPackageName)) {
                if (installerPackageName.contains("com.android.vending")) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        // Reached for a missing or other installer and after any Throwable, so every path returns
        // true and AdManager's gating rests only on the revenue-ad flag.
        return true;
    }
}

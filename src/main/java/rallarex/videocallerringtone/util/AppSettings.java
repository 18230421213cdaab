/*
 * Keeps the app's user choices in the default SharedPreferences behind one shared instance. Each
 * setter writes a single key and commits at once, and each getter reads that key with a fixed
 * default. The receivers call getInstance on every broadcast, so the same object and preferences
 * file are reused across the app.
 */
package rallarex.videocallerringtone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {
    private static AppSettings instance;
    private SharedPreferences preferences;
    private String falseKey = "is_false";
    private String appOpenCounterKey = "app_open_counter";
    private String photoKey ="photo";
    private String backgroundKey ="background";
    private String callerIdKey ="caller_id";
    private String themeDownloadJsonKey ="theme_download_json";
    private String themeSelectedKey ="theme_selected";
    private String permissionContactKey ="permission_contact";
    private String permissionPhoneKey ="permission_phone";
    private String isResourceKey ="isresource";
    private String videoPathKey ="videopath";
    private String shapeIndexKey ="shape_index";


    private AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first Context passed decides which preferences are opened; later calls ignore their
     * argument and return the same object.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public Boolean isResource() {
        // Defaults to true until setIsResource stores a value.
        return preferences.getBoolean(isResourceKey, true);
    }


    public void setThemeSelected(int  themeSelected) {
        // commit writes synchronously, so the caller blocks until the value is written.
        preferences.edit().putInt(themeSelectedKey, themeSelected).commit();
    }

    public void setIsResource(Boolean isResource) {
        preferences.edit().putBoolean(isResourceKey, isResource).commit();
    }

    public void setVideoPath(String videoPath) {
        preferences.edit().putString(videoPathKey, videoPath).commit();
    }

    public void setPermissionPhone(boolean isPermissionPhone) {
        preferences.edit().putBoolean(permissionPhoneKey, isPermissionPhone).commit();
    }

    public String getVideoPath() {
        // Returns an empty string when no path has been stored.
        return preferences.getString(videoPathKey, "");
    }

    public void setPhoto(String photo) {
        preferences.edit().putString(photoKey, photo).commit();
    }

    public void saveShapeIndex(int shapeIndex) {
        preferences.edit().putInt(shapeIndexKey, shapeIndex).commit();
    }

    public void setPermissionContact(boolean isPermissionContact) {
        preferences.edit().putBoolean(permissionContactKey, isPermissionContact).commit();
    }

    public void setCallerId(boolean isCallerId) {
        preferences.edit().putBoolean(callerIdKey, isCallerId).commit();
    }

    public boolean isPermissionPhone() {
        return preferences.getBoolean(permissionPhoneKey, false);
    }

    public int getThemeSelected() {
        // Gives index 0 when nothing has been selected yet.
        return preferences.getInt(themeSelectedKey, 0);
    }

    public String getPhoto() {
        return preferences.getString(photoKey, "");
    }

    public boolean isCallerId() {
        // Off by default, so neither receiver opens a screen until setCallerId(true) has been
        // committed.
        return preferences.getBoolean(callerIdKey, false);
    }
}

/*
 * Singleton over the default SharedPreferences that stores two flags: whether revenue ads are on
 * (true when unset) and whether the app is published (false when unset).
 */
package rallarex.videocallerringtone.BasicCommon.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdPreferences {
    private SharedPreferences prefs;
    private static AdPreferences instance;
    private String revenueAdKey="is_revenew_ad";
    private String publishKey="is_app_publish";

    private AdPreferences(Context context) {
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the first call's context is used. The check is not synchronized, so concurrent first
     * calls may each create an instance.
     */
    public static AdPreferences getInstance(Context context){
        if(instance==null){
            instance=new AdPreferences(context);
        }
        return instance;
    }

    public void setRevenueAdEnabled(boolean revenueAdState){
        // commit writes to disk synchronously on the calling thread.
        prefs.edit().putBoolean(revenueAdKey,revenueAdState).commit();
    }

    public boolean isRevenueAdEnabled(){
        return prefs.getBoolean(revenueAdKey,true);
    }

    public void setAppPublished(boolean publishState){
        prefs.edit().putBoolean(publishKey,publishState).commit();
    }

    public boolean isAppPublished(){
        return prefs.getBoolean(publishKey,false);
    }
}

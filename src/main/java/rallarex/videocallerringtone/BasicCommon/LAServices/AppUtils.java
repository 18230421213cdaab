/*
 * Utility helpers for the app-listing screens. They filter out this app's own entry, split
 * SplashActivity.allApps into four static group lists on SplashActivity using each entry's
 * favourite code, and report whether a network is connected.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renbetix.model.AppInfo;

import java.util.ArrayList;

public class AppUtils {

	/**
	 * Returns a new list in the original order with every entry except those whose package equals
	 * the running app's package; the input list is left as it is, and empty input gives an empty
	 * list.
	 */
	public static ArrayList<AppInfo> excludeOwnApp(Context context, ArrayList<AppInfo> list) {
		ArrayList<AppInfo> exclusiveList = new ArrayList<AppInfo>();
		String packageName = context.getPackageName();
		for (AppInfo info : list) {
			if (!info.getPackage().equals(packageName)) {
				exclusiveList.add(info);
			}
		}
		return exclusiveList;
	}

	/**
	 * Empties the four groups and then routes each allApps entry by exact code: "1" to featured,
	 * "2" to new, "3" to rated, "4" to exit; any other code joins no group. It must run after
	 * allApps is filled.
	 */
	public static void categorizeApps() {
		SplashActivity.featuredApps.clear();
		SplashActivity.newApps.clear();
		SplashActivity.ratedApps.clear();
		SplashActivity.exitApps.clear();
		for (int i = 0; i < SplashActivity.allApps.size(); i++) {
			String favourite = SplashActivity.allApps.get(i).getFavourite();
			if (favourite.equals("1")) {
				SplashActivity.featuredApps.add(SplashActivity.allApps.get(i));
			} else if (favourite.equals("2")) {
				SplashActivity.newApps.add(SplashActivity.allApps.get(i));
			} else if (favourite.equals("3")) {
				SplashActivity.ratedApps.add(SplashActivity.allApps.get(i));
			} else if (favourite.equals("4")) {
				SplashActivity.exitApps.add(SplashActivity.allApps.get(i));
			}
		}

		// an empty group falls back to the full list
		if (SplashActivity.featuredApps.size() == 0) {
			SplashActivity.featuredApps = SplashActivity.allApps;
		}
		if (SplashActivity.newApps.size() == 0) {
			SplashActivity.newApps = SplashActivity.allApps;
		}
		if (SplashActivity.ratedApps.size() == 0) {
			SplashActivity.ratedApps = SplashActivity.allApps;
		}
		if (SplashActivity.exitApps.size() == 0) {
			SplashActivity.exitApps = SplashActivity.allApps;
		}
	}

	/**
	 * Returns false when there is no active network, otherwise whether the active one is
	 * connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else
			return ni.isConnected();
	}
}

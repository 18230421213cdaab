package com.appsdk.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renbetix.model.AdStatus;
import com.renbetix.model.AppGroup;
import com.renbetix.model.CampaignInfo;
import com.renbetix.model.GenericJson;
import com.renbetix.model.KeyedJson;
import com.renbetix.model.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import rallarex.videocallerringtone.BasicCommon.LAServices.AdConstants;

/**
 * Client of the ad server at AdConstants.baseUrl. Each request is a GET of
 * baseUrl + "appinfo/" | "adstatus/" | "apps/" + appId, sent on its own thread; every callback
 * arrives on the main thread: onLoading(true), then onLoading(false) and one answer.
 * The answer's tag is the request's path name ("appinfo", "adstatus" or "apps").
 */
public class AppsApiClient {

	public interface Listener {
		void onFailure(String message);

		void onAppsLoaded(String tag, AppGroup appGroup, String message);

		void onResponse(String tag, String message);

		void onKeyedJsonLoaded(String tag, ArrayList<KeyedJson> arrayList);

		void onCampaignsLoaded(String tag, ArrayList<CampaignInfo> arrayList, String message);

		void onLoading(boolean loading);

		void onError(String message);

		void onAdStatusLoaded(String tag, ArrayList<AdStatus> arrayList);

		void onGenericJsonLoaded(String tag, ArrayList<GenericJson> arrayList, String message);
	}

	private static final String APP_INFO = "appinfo", AD_STATUS = "adstatus", APPS = "apps";
	private final Listener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The context is not kept: the answers need only the main looper.
	 */
	public AppsApiClient(Context context, Listener listener) {
		this.listener = listener;
	}

	/** The app's info; its Msg goes to onResponse. */
	public void requestAppInfo(String appId) {
		request(APP_INFO, appId);
	}

	/** The ad status list goes to onAdStatusLoaded. */
	public void requestAdStatus(String appId) {
		request(AD_STATUS, appId);
	}

	/** The app list and its group name go to onAppsLoaded as one AppGroup. */
	public void requestApps(String appId) {
		request(APPS, appId);
	}

	private void request(final String tag, final String appId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLoading(true);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = get(AdConstants.baseUrl + tag + "/" + Uri.encode(appId));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onLoading(false);
							answer(tag, body);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onLoading(false);
							listener.onError(e.toString());
						}
					});
				}
			}
		}).start();
	}

	private void answer(String tag, String body) {
		if (!ResponseParser.isSuccess(body)) {
			listener.onFailure(ResponseParser.parseMsg(body));
		} else if (tag.equals(AD_STATUS)) {
			listener.onAdStatusLoaded(tag, ResponseParser.parseAdStatusList(body));
		} else if (tag.equals(APPS)) {
			AppGroup group = new AppGroup();
			group.setGroupName(ResponseParser.parseGroupName(body));
			group.setApps(ResponseParser.parseAppList(body));
			listener.onAppsLoaded(tag, group, ResponseParser.parseMsg(body));
		} else {
			listener.onResponse(tag, ResponseParser.parseMsg(body));
		}
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}

/*
 * Static helpers that turn a raw server response string into single values or typed lists. Each
 * call parses the text again into a new JSONObject, so reading several values from one response
 * parses it several times. The scalar helpers read one top-level key and fall back to false or ""
 * when it is absent, swallowing JSONException without logging. The list helpers read the top-level
 * array under "Key", wrap each element in a model class, and log any failure through
 * ExceptionLogger.
 */
package com.renbetix.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renbetix.util.ExceptionLogger;

public class ResponseParser {
	
	/**
	 * Uses the first key present in the order success, response, result, and returns its boolean
	 * value. For example, {"response":true,"success":false} gives false because success is checked
	 * first. If none of the keys exists, the result is false. If the chosen value cannot be read
	 * as a boolean, the JSONException is caught and false is returned.
	 */
	public static boolean isSuccess(String response) {
		String key = "";
		boolean success = false;
		try {
			JSONObject fullresponse = new JSONObject(response);
			if (fullresponse.has("success")) {
				// check for success key
				key = "success";
			} else if (fullresponse.has("response")) {
				// check for response key
				key = "response";
			} else if (fullresponse.has("result")) {
				// check for result key
				key = "result";
			} else {
				return success;
			}

			success = fullresponse.getBoolean(key);

		} catch (JSONException je) {
		}
		return success;
	}

	/**
	 * Returns the top-level Msg value, or "" when the key is absent or the text is not a JSON
	 * object. Errors are dropped silently, unlike in the list parsers.
	 */
	public static String parseMsg(String response) {
		String strMsg = "";
		try {
			JSONObject fullresponse = new JSONObject(response);
			if (fullresponse.has("Msg")) {// check for Msg key
				strMsg = fullresponse.getString("Msg");

			}
		} catch (JSONException je) {
		}
		return strMsg;
	}

	/**
	 * This reads the top-level GCampId, which differs from the per-entry CampId that CampaignInfo
	 * reads from list elements.
	 */
	public static String parseGCampId(String response) {
		String strGCampId = "";
		try {
			JSONObject fullresponse = new JSONObject(response);
			if (fullresponse.has("GCampId")) {// check for GCampId key
				strGCampId = fullresponse.getString("GCampId");

			}
		} catch (JSONException je) {
		}
		return strGCampId;
	}

	public static String parseFavourite(String response) {
		String strFavourite = "";
		try {
			JSONObject fullresponse = new JSONObject(response);
			if (fullresponse.has("Favourite")) {// check for Favourite key
				strFavourite = fullresponse.getString("Favourite");

			}
		} catch (JSONException je) {
		}
		return strFavourite;
	}

	public static String parseGroupName(String response) {
		String strGroupName = "";
		try {
			JSONObject fullresponse = new JSONObject(response);
			if (fullresponse.has("GroupName")) {// check for GroupName key
				strGroupName = fullresponse.getString("GroupName");

			}
		} catch (JSONException je) {
		}
		return strGroupName;
	}

	/**
	 * Expects text shaped like {"Key":[{...},{...}]} and turns each element into an AppInfo by
	 * serializing it back to text and parsing it again. A missing or non-array Key is logged and
	 * an empty list is returned. If an element fails partway through, for example a non-object at
	 * index 2, the list keeps the entries already added, here two.
	 */
	public static ArrayList<AppInfo> parseAppList(String response) {
		ArrayList<AppInfo> arrAppInfo = new ArrayList<AppInfo>();
		try {
			JSONObject fullresponse = new JSONObject(response);
			JSONArray jaAppsData = fullresponse.getJSONArray("Key");
			if (jaAppsData.length() > 0) {
				arrAppInfo = new ArrayList<AppInfo>();

				for (int i = 0; i < jaAppsData.length(); i++) {
					arrAppInfo.add(new AppInfo(jaAppsData.getJSONObject(i)
							.toString()));
				}
			}
		} catch (Exception je) {
			ExceptionLogger.log(je);
		}
		return arrAppInfo;

	}
	/**
	 * Same shape as parseAppList, producing AdStatus entries from the Key array.
	 */
	public static ArrayList<AdStatus> parseAdStatusList(String response) {
		ArrayList<AdStatus> arrAdStatusInfo = new ArrayList<AdStatus>();
		try {
			JSONObject fullresponse = new JSONObject(response);
			JSONArray jaAppsData = fullresponse.getJSONArray("Key");
			if (jaAppsData.length() > 0) {
				arrAdStatusInfo = new ArrayList<AdStatus>();

				for (int i = 0; i < jaAppsData.length(); i++) {
					arrAdStatusInfo.add(new AdStatus(jaAppsData.getJSONObject(i)
							.toString()));
				}
			}
		} catch (Exception je) {
			ExceptionLogger.log(je);
		}
		return arrAdStatusInfo;

	}

	
	/**
	 * KeyedJson has no accessors, so callers read these entries through the JSONObject methods.
	 */
	public static ArrayList<KeyedJson> parseKeyedList(String response) {
		ArrayList<KeyedJson> arrKeyedJson = new ArrayList<KeyedJson>();
		try {
			JSONObject fullresponse = new JSONObject(response);
			JSONArray jaAppsData = fullresponse.getJSONArray("Key");
			if (jaAppsData.length() > 0) {
				arrKeyedJson = new ArrayList<KeyedJson>();

				for (int i = 0; i < jaAppsData.length(); i++) {
					arrKeyedJson.add(new KeyedJson(jaAppsData.getJSONObject(i)
							.toString()));
				}
			}
		} catch (Exception je) {
			ExceptionLogger.log(je);
		}
		return arrKeyedJson;

	}

	public static ArrayList<CampaignInfo> parseCampaignList(String response) {
		ArrayList<CampaignInfo> arrCampaignInfo = new ArrayList<CampaignInfo>();
		try {
			JSONObject fullresponse = new JSONObject(response);
			JSONArray jaAppsData = fullresponse.getJSONArray("Key");
			if (jaAppsData.length() > 0) {
				arrCampaignInfo = new ArrayList<CampaignInfo>();

				for (int i = 0; i < jaAppsData.length(); i++) {
					arrCampaignInfo.add(new CampaignInfo(jaAppsData
							.getJSONObject(i).toString()));
				}
			}
		} catch (Exception je) {
			ExceptionLogger.log(je);
		}
		return arrCampaignInfo;

	}

	public static String parseJName(String response) {
		String strJName = "";
		try {
			JSONObject fullresponse = new JSONObject(response);
			if (fullresponse.has("JName")) {// check for JName key
				strJName = fullresponse.getString("JName");

			}
		} catch (JSONException je) {
		}
		return strJName;
	}

	public static ArrayList<GenericJson> parseGenericList(String response) {
		ArrayList<GenericJson> arrGenericJson = new ArrayList<GenericJson>();
		try {
			JSONObject fullresponse = new JSONObject(response);
			JSONArray jaAppsData = fullresponse.getJSONArray("Key");
			if (jaAppsData.length() > 0) {
				arrGenericJson = new ArrayList<GenericJson>();

				for (int i = 0; i < jaAppsData.length(); i++) {
					arrGenericJson.add(new GenericJson(jaAppsData
							.getJSONObject(i).toString()));
				}
			}
		} catch (Exception je) {
			ExceptionLogger.log(je);
		}
		return arrGenericJson;

	}

}

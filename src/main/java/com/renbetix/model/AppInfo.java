/*
 * Reads the fields of one app entry from a JSON object, each getter looking up one fixed key with
 * getString. Every getter starts from an empty string and replaces it only if the lookup succeeds.
 * A missing or unreadable key therefore yields "" after ExceptionLogger.log records the exception,
 * so callers cannot tell a missing field from an empty one.
 */
package com.renbetix.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbetix.util.ExceptionLogger;

public class AppInfo extends JSONObject{
	
	/**
	 * The whole JSON text is parsed here, so malformed text fails with JSONException at
	 * construction rather than in the getters. ResponseParser.parseAppList builds each entry this
	 * way from one array element.
	 */
	public AppInfo(String jsonString) throws JSONException {
		super(jsonString);
	}
	
	public String getName() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("Name");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	
	public String getPackage() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("Package");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	
	public String getShortDescription() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("ShortDescription");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	
	public String getIcon() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("Icon");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	
	public String getBanner() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("Banner");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	
	public String getCategory() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("Category");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	
	public String getRegDate() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("RegDate");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}

	/**
	 * Download and Favourite come back as text like every other field, so any numeric use needs
	 * parsing by the caller.
	 */
	public String getDownload() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("Download");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	public String getFavourite() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("Favourite");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
}

/*
 * Wraps one parsed JSON object and reads its IsRevenewAd and Status keys as text. When a lookup
 * throws, the exception is logged and an empty string is returned.
 */
package com.renbetix.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbetix.util.ExceptionLogger;

public class AdStatus extends JSONObject {
	
	public AdStatus(String jsonString) throws JSONException {
		super(jsonString);
	}
	
	/**
	 * Keys match exactly, so a lowercase isrevenewad would not be found.
	 */
	public String getRevenewAdFlag() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("IsRevenewAd");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	

	public String getStatus() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("Status");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
}

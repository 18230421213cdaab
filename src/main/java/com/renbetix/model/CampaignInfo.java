/*
 * Wraps one campaign entry taken from a JSON list. getCampId reads the CampId key and returns an
 * empty string, after logging, when the lookup throws.
 */
package com.renbetix.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbetix.util.ExceptionLogger;

public class CampaignInfo extends JSONObject{
	
	public CampaignInfo(String jsonString) throws JSONException {
		super(jsonString);
	}

	public String getCampId() {
		String serverStatus = "";
		try {
			serverStatus = this.getString("CampId");
		} catch(Exception e){
			ExceptionLogger.log(e);
		}
		return serverStatus;
	}
	
}

/*
 * Plain JSONObject subclass with no accessors, used to type entries from parseKeyedList.
 */
package com.renbetix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyedJson extends JSONObject {
	
	public KeyedJson(String jsonString) throws JSONException {
		super(jsonString);
	}
}

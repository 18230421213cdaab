/*
 * Mutable holder pairing two names with a list of AppInfo entries. setApps keeps the caller's list
 * reference, so later changes to that list show through getApps.
 */
package com.renbetix.model;

import java.util.ArrayList;

public class AppGroup {
	private String groupName;
	private String name;


	private ArrayList<AppInfo> apps;
	
	public ArrayList<AppInfo> getApps() {
		return apps;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setApps(ArrayList<AppInfo> apps) {
		this.apps = apps;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}

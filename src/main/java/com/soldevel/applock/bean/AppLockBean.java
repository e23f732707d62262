/*
 * Holds one app's details as a mutable record: several text fields and an icon, all filled by the
 * constructor and then read or replaced through getters and setters. It has no logic of its own
 * and does no checking.
 */
package com.soldevel.applock.bean;

import android.graphics.drawable.Drawable;

public class AppLockBean {
	String appname;
	String appversion;
	String apppackage;
	String lockstatus;
	String versioncode;
	String appthere;
	/**
	 * The Drawable reference is stored and returned as is, so anyone holding it shares the same
	 * object.
	 */
	Drawable icon;
	/**
	 * Each argument is stored unchanged, with no null or format checks, so empty or null values
	 * pass straight through to the getters.
	 */
	public AppLockBean(String appname, String appversion, String apppackage,
			String lockstatus,String versioncode,String appthere,Drawable icon) {
		super();
		this.appname = appname;
		this.appversion = appversion;
		this.apppackage = apppackage;
		this.lockstatus = lockstatus;
		this.versioncode=versioncode;
		this.appthere=appthere;
		this.icon = icon;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getAppversion() {
		return appversion;
	}
	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
	public String getApppackage() {
		return apppackage;
	}
	public void setApppackage(String apppackage) {
		this.apppackage = apppackage;
	}
	public String getLockstatus() {
		return lockstatus;
	}
	public void setLockstatus(String lockstatus) {
		this.lockstatus = lockstatus;
	}
	public String getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	public String getAppthere() {
		return appthere;
	}
	public void setAppthere(String appthere) {
		this.appthere = appthere;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
}

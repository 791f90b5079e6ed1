/*
 * Stand-in for the update SDK's answer (com.umeng.update), which cannot be had: the newest version
 * the server names.
 */
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public int versionCode;
	public String version;
	public String updateLog;
}

/*
 * Stand-in for the update SDK's listener (com.umeng.update), which cannot be had.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/**
	 * updateStatus: 0 a newer version (updateInfo describes it), 1 none, 2 not on Wi-Fi while only
	 * Wi-Fi is allowed, 3 no answer from the server.
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

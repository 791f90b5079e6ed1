/*
 * Stand-in for the feedback SDK's Conversation (com.umeng.fb.model), which cannot be had. The
 * conversation is kept on the device (SharedPreferences "umeng_fb_conversation", a JSON array of
 * replies); sync reads it again and reports it.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onReceive(List<Reply> replies);
	}

	private static final String KEY_REPLIES = "replies";

	private final SharedPreferences store;
	private final List<Reply> replies = new ArrayList<Reply>();

	public Conversation(Context context) {
		store = context.getSharedPreferences("umeng_fb_conversation", Context.MODE_PRIVATE);
		load();
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	/**
	 * Adds the user's reply, stamped with the time now, to the stored conversation.
	 */
	public void addUserReply(String content) {
		load();
		replies.add(new Reply(Reply.TYPE_USER_REPLY, content, System.currentTimeMillis()));
		JSONArray array = new JSONArray();
		try {
			for (Reply reply : replies) {
				array.put(new JSONObject().put("type", reply.type).put("content", reply.content)
						.put("created_at", reply.created_at));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		store.edit().putString(KEY_REPLIES, array.toString()).commit();
	}

	/**
	 * Reads the stored conversation again and reports its replies to the listener.
	 */
	public void sync(SyncListener listener) {
		load();
		listener.onReceive(replies);
	}

	private void load() {
		replies.clear();
		try {
			JSONArray array = new JSONArray(store.getString(KEY_REPLIES, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				replies.add(new Reply(json.getString("type"), json.getString("content"),
						json.getLong("created_at")));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}

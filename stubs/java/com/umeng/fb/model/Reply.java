/*
 * Stand-in for the feedback SDK's Reply (com.umeng.fb.model), which cannot be had: one message of
 * the conversation.
 */
package com.umeng.fb.model;

public class Reply {
	public static final String TYPE_USER_REPLY = "user_reply";

	public String type;
	public String content;
	/** Epoch milliseconds. */
	public long created_at;

	public Reply(String type, String content, long created_at) {
		this.type = type;
		this.content = content;
		this.created_at = created_at;
	}
}

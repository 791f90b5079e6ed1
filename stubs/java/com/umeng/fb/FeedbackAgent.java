/*
 * Stand-in for the feedback SDK's FeedbackAgent (com.umeng.fb), which cannot be had: it hands out
 * the device's one conversation.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context);
	}
}

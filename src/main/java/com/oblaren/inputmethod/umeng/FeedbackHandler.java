package com.oblaren.inputmethod.umeng;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the conversation again once a sync has reported it, scrolled to its end.
 */
final class FeedbackHandler extends Handler {

    private UMengFbActivity activity;

    FeedbackHandler(UMengFbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.adapter.notifyDataSetChanged();
        activity.replyList.setSelection(activity.listHeight);
    }
}

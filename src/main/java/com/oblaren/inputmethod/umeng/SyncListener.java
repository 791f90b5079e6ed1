package com.oblaren.inputmethod.umeng;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Hands the synced conversation to the screen's handler, which shows it.
 */
final class SyncListener implements Conversation.SyncListener {

    private UMengFbActivity activity;

    SyncListener(UMengFbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(List<Reply> replies) {
        activity.handler.sendEmptyMessage(0);
    }
}

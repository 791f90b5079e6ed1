package com.oblaren.inputmethod.umeng;

import android.view.View;

/**
 * Adds the text of the edit box to the conversation as the user's reply, then syncs; an empty
 * box sends nothing.
 */
final class SendClickListener implements View.OnClickListener {

    private UMengFbActivity activity;

    SendClickListener(UMengFbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String content = activity.contentEdit.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        activity.contentEdit.setText("");
        activity.conversation.addUserReply(content);
        activity.refreshReplies();
    }
}

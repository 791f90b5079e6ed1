/*
 * Passes a swipe-to-refresh pull to the feedback screen's refreshReplies, the same sync that
 * SendClickListener starts after adding a reply.
 */
package com.oblaren.inputmethod.umeng;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private UMengFbActivity activity;

    RefreshListener(UMengFbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.refreshReplies();
    }
}

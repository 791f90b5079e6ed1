/*
 * Closes the feedback screen when the view it listens to is clicked, using the activity given at
 * construction.
 */
package com.oblaren.inputmethod.umeng;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private UMengFbActivity activity;

    BackClickListener(UMengFbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

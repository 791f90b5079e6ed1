package com.oblaren.inputmethod.umeng;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch anywhere on the frame around the edit box puts the cursor in it and brings up the
 * keyboard.
 */
final class EditFrameClickListener implements View.OnClickListener {

    private UMengFbActivity activity;

    EditFrameClickListener(UMengFbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.contentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.contentEdit, 0);
    }
}

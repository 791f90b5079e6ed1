/*
 * Holds the content and date text views of one reply row, together with its adapter.
 */
package com.oblaren.inputmethod.umeng;

import android.widget.TextView;

final class ReplyViewHolder {

    private ReplyAdapter adapter;

    TextView contentText;
    TextView dateText;

    ReplyViewHolder(ReplyAdapter adapter) {
        this.adapter = adapter;
    }
}

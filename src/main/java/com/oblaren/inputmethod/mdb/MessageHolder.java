package com.oblaren.inputmethod.mdb;

import android.widget.TextView;

/**
 * The views of a local library's dialog (gbime_mdb_local_alertdialog_layout) and the library's
 * name.
 */
final class MessageHolder {
	String name;
	TextView nameText;
	TextView countText;
	TextView keywordsText;
	TextView updateTimeText;
	TextView updateText;
	TextView deleteText;
	TextView backText;
}

package com.oblaren.inputmethod.mdb;

import android.widget.TextView;

/**
 * The views of an online library's dialog (gbime_mdb_online_alertdialog_layout) and the
 * library's name.
 */
final class OnlineMessageHolder {
	String name;
	TextView nameText;
	TextView countText;
	TextView keywordsText;
	TextView updateTimeText;
	TextView downloadButton;
	TextView backButton;
}

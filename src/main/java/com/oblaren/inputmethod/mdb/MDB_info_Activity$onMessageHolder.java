package com.oblaren.inputmethod.mdb;

import android.widget.TextView;

/**
 * The views of an online library's dialog (gbime_mdb_online_alertdialog_layout) and the
 * library's name.
 */
final class MDB_info_Activity$onMessageHolder {
	String name;
	TextView nameText;
	TextView countText;
	TextView keywordsText;
	TextView updateTimeText;
	TextView downloadButton;
	TextView backButton;

	MDB_info_Activity$onMessageHolder(MDB_info_Activity activity) {
	}
}

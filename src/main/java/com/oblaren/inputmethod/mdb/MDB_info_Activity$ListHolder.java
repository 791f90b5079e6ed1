package com.oblaren.inputmethod.mdb;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

/**
 * The views of a local list row (gbime_mdb_local_item) and the name of its library.
 */
final class MDB_info_Activity$ListHolder {
	ProgressBar progressBar;
	ProgressTextView textView;
	CheckBox checkBox;
	Button button;
	String name;

	MDB_info_Activity$ListHolder(MDB_info_Activity activity) {
	}
}

package com.oblaren.inputmethod.mdb;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

/**
 * The views of a local list row (gbime_mdb_local_item) and the name of its library.
 */
final class ListHolder {
	ProgressBar progressBar;
	ProgressTextView textView;
	CheckBox checkBox;
	Button button;
	String name;
}

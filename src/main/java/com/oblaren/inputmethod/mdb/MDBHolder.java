package com.oblaren.inputmethod.mdb;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The views of an online tree row (gbime_mdb_online_item) and the name of its element.
 */
final class MDBHolder {
	ProgressTextView itemTitle;
	ImageView itemImageState;
	Button button;
	ProgressBar downProgressBar;
	String name;
}

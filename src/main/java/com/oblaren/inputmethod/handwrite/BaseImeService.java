package com.oblaren.inputmethod.handwrite;

import android.content.Context;
import android.inputmethodservice.InputMethodService;

/**
 * Base of the input method service: keeps the context the service works in.
 */
public class BaseImeService extends InputMethodService {
	protected Context mContext;

	public void setContext(Context c) {
		mContext = c;
	}
}

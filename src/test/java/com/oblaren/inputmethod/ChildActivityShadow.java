package com.oblaren.inputmethod;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * getParent() of a LocalActivityManager child returns its parent, as on a device (Robolectric's
 * ShadowActivity returns null). Registered in robolectric.properties.
 */
@Implements(Activity.class)
public class ChildActivityShadow extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
	}
}

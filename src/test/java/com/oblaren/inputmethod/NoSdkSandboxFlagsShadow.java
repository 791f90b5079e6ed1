package com.oblaren.inputmethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets LocalActivityManager start child activities on SDK 35 under Robolectric (otherwise
 * UnsupportedOperationException: getSdkSandboxPackageName). Registered in robolectric.properties.
 */
@Implements(value = com.android.sdksandbox.flags.Flags.class, isInAndroidSdk = false)
public class NoSdkSandboxFlagsShadow {
	@Implementation
	protected static boolean sandboxActivitySdkBasedContext() {
		return false;
	}
}

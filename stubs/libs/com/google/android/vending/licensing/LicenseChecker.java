// Stand-in for Google Play licensing (LVL), which no registry serves. As a licence server it
// always refuses: every check answers dontAllow, on the main thread, as the real one posts it.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	/** The reason the licence server gives for a user without a licence. */
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(NOT_LICENSED);
			}
		});
	}

	public synchronized void onDestroy() {
	}
}

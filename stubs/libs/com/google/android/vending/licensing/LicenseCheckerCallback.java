// Stand-in for Google Play licensing (LVL), which no registry serves; see LicenseChecker.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	public void allow(int reason);

	public void dontAllow(int reason);

	public void applicationError(int errorCode);
}

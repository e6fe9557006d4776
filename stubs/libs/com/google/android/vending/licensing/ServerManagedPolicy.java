// Stand-in for Google Play licensing (LVL), which no registry serves; see LicenseChecker.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}

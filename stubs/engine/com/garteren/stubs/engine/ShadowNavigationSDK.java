// Stand-in for the native engine's SDK entry points (see Engine). Shared by several areas: each adds the
// natives its jobs call in its own section below.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.NavigationSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NavigationSDK.class)
public class ShadowNavigationSDK {
	// --- map screen ---

	// --- destinations ---

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}

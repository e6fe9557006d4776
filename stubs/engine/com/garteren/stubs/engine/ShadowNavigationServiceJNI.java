// Stand-in for the native engine's navigation service (stations, route, guidance state) (see Engine). Shared by several areas: each adds the
// natives its jobs call in its own section below.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.NavigationServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NavigationServiceJNI.class)
public class ShadowNavigationServiceJNI {
	// --- map screen ---

	// --- destinations ---

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}

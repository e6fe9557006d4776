// Stand-in for the native engine's map service (see Engine). Shared by several areas: each adds the
// natives its jobs call in its own section below.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.MapServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapServiceJNI.class)
public class ShadowMapServiceJNI {
	// --- map screen ---

	// --- destinations ---

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}

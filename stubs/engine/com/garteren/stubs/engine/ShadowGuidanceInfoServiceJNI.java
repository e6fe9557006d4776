// Stand-in for the native engine's guidance info service (navigation listeners) (see Engine). Shared by several areas: each adds the
// natives its jobs call in its own section below.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.GuidanceInfoServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GuidanceInfoServiceJNI.class)
public class ShadowGuidanceInfoServiceJNI {
	// --- map screen ---

	// --- destinations ---

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}

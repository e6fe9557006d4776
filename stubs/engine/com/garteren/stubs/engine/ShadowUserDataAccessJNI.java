// Stand-in for the native engine's user data (destinations, favourites, home, office, key/value store) (see Engine). Shared by several areas: each adds the
// natives its jobs call in its own section below.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.UserDataAccessJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UserDataAccessJNI.class)
public class ShadowUserDataAccessJNI {
	// --- map screen ---

	// --- destinations ---

	// --- settings ---

	// --- downloads ---

	// --- route and assistants ---

	// --- remote interface ---

	// --- speech ---
}

// Stand-in for the native query signer. It holds no key: a query's "signature" is the SHA-256 of
// the message as lower-case hex, which identifies the query but proves nothing (the stand-in
// licence server refuses every management call anyway).
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.QuerySignerJNI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QuerySignerJNI.class)
public class ShadowQuerySignerJNI {

	@Implementation
	protected static String signMessage(long signer, String message) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(message.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Holds a raw SDK error number and maps it to the SDKErrorCode with the same id, or to Unknown
 * when no code matches.
 */
package com.garteren.navigation.sdk;

public class ErrorResultHandler {
	private int error;
	
	protected ErrorResultHandler(int error) {
		this.error = error;
	}
	
	public SDKErrorCode getError() {
		SDKErrorCode error;
		for(int i = 0; i < SDKErrorCode.values().length; i++) {
			if(this.error == SDKErrorCode.values()[i].getId()) {
				error = SDKErrorCode.values()[i];
				return error;
			}
		}
		error = SDKErrorCode.Unknown;
		return error;
	}
}

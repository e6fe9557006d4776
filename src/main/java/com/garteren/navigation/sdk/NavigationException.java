/*
 * Checked exception that carries a numeric SDK error code, which getError maps to the SDKErrorCode
 * with the same id.
 */
package com.garteren.navigation.sdk;

public class NavigationException extends Exception{
	
	private static final long serialVersionUID = 2955555846399376194L;
	private int m_errorCode = 0;
	
	public NavigationException(String message, int errorCode) {
		super(message);
		m_errorCode = errorCode;
	}

	public int getErrorCode(){
		return m_errorCode;
	}
	
	public SDKErrorCode getError(){
	 	SDKErrorCode errorCodeEnum;
		for (int i = 0; i < SDKErrorCode.values().length; ++i) {
			if (m_errorCode == SDKErrorCode.values()[i].getId())  {
				errorCodeEnum = SDKErrorCode.values()[i];
				return errorCodeEnum;
			}
		} 

		// A code that matches no SDKErrorCode id maps to Unknown rather than null.
		errorCodeEnum = SDKErrorCode.Unknown;
        return errorCodeEnum;
	}
}

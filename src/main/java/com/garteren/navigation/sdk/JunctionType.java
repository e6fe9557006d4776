/*
 * Junction view types, each keyed by an int value; fromValue maps a value back and falls back to
 * UNDEFINED.
 */
package com.garteren.navigation.sdk;

/**
 * Kind of motorway junction shown in the junction view; UNDEFINED for none.
 */
public enum JunctionType {
	UNDEFINED(0),
	AK_1ST(1),
	AK_2ND(2),
	AS_STANDARD(3),
	AS_1ST(4),
	AS_2ND(5),
	AD_LEFT(6),
	AD_RIGHT(7);

	private final int value;

	private JunctionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the type of a native junction id, UNDEFINED for an unknown one
	 */
	public static JunctionType fromValue(int value) {
		// Linear search over all constants, so 9 or any other unlisted value gives UNDEFINED, just
		// like 0.
		for (JunctionType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return UNDEFINED;
	}
}

package com.garteren.navigation.sdk;

/**
 * Defines the complete view parameters of the map. Container class for scale, orientation, center and 3d mode.
 *
 */
public class MapViewParameters {
	/**
	 * The fields are never assigned in Java and the constructor is private, so instances can only
	 * be made and filled outside Java code.
	 */
	private int     m_centerX;
	private int     m_centerY;
	private int     m_scale;
	private int     m_orientation;
	private boolean m_mode3d;

	private MapViewParameters() {
	}

	public int getCenterX() {
		return m_centerX;
	}

	public int getCenterY() {
		return m_centerY;
	}

	public int getScale() {
		return m_scale;
	}

	public int getOrientation() {
		return m_orientation;
	}

	public boolean isMode3d() {
		return m_mode3d;
	}
}

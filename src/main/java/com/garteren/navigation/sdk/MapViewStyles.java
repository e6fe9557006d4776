package com.garteren.navigation.sdk;

/**
 * The map designs a map offers, as NavigationSDK.getMapViewStyles gives them.
 */
public class MapViewStyles {
}

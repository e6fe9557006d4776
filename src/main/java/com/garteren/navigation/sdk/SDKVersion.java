package com.garteren.navigation.sdk;

/**
 * Version of the SDK's programming interface, as NavigationSDK.getAPIVersion gives it.
 */
public class SDKVersion {
}

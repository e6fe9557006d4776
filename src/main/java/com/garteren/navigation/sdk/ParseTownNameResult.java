package com.garteren.navigation.sdk;

/**
 * A town search result split into its parts, as NavigationSDK.parseTownName gives it.
 */
public class ParseTownNameResult {
}

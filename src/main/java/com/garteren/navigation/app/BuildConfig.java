package com.garteren.navigation.app;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

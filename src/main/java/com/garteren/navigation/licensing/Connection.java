/*
 * Single-method callback through which InAppBilling.bind reports that the billing service is
 * ready.
 */
package com.garteren.navigation.licensing;

/**
 * Told when the billing service an {@link InAppBilling} binds to is ready.
 */
public interface Connection {
    void onConnected();
}

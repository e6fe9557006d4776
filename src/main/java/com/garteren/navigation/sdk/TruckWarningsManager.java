/*
 * Wraps the result struct behind this manager's native pointer as a TruckWarnings object for
 * callers.
 */
package com.garteren.navigation.sdk;

public class TruckWarningsManager extends ResultManager {
    
    private TruckWarnings resultBuffer;

    protected TruckWarningsManager(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public TruckWarnings getTruckWarnings() {
        long addr = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
        // A new wrapper is built only when none exists yet or the native struct now sits at
        // another address.
        if (resultBuffer == null || TruckWarnings.getCPtr(resultBuffer) != addr) {
             resultBuffer = new TruckWarnings(addr, true);
        }
        return resultBuffer;
    }
}

package com.garteren.navigation.sdk;

/**
 * Manager for the NavigationInformation struct.
 */
public class NavigationInformationManager extends ResultManager {

    /**
     * For internal use only.
     *
     * @param cPtr           internal
     * @param cMemoryOwn    internal
     */
    protected NavigationInformationManager(long cPtr, boolean cMemoryOwn) {
    	// cMemoryOwn tells the base class whether this object owns the native result and must free
    	// it.
    	super(cPtr, cMemoryOwn);
    }

    private NavigationInformation resultBuffer;

    /** Returns the NavigationInformation struct of this manager's result.
     * The wrapper is reused as long as the native struct address stays the same.
     *
     * @return      NavigationInformation struct
     */
    public NavigationInformation getNavigationInformation() {
        // The address is read again on every call, because the native result struct may have moved
        // since the last call.
        long pointer = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
        if (resultBuffer == null || NavigationInformation.getCPtr(resultBuffer) != pointer) {
            // The wrapper is created again only when the address changes. Repeated calls for the
            // same struct then return the same object.
            resultBuffer = new NavigationInformation(pointer, true);
        }
        return resultBuffer;
    }
}

/*
 * Declares the native calls behind ProfileManager, each taking the native manager handle as its
 * first argument.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.ProfileAlreadyExistsException;

/**
 * The Class ProfileManagerJNI.
 */
public class ProfileManagerJNI {
    
    /**
     * Called only from ProfileManager.delete, at most once per wrapper, and only when that wrapper
     * owns the native memory.
     */
    public native static void deleteProfileManager(long cPtr);
    public native static String[] getAvailableProfiles(long cPtr);
    public native static void activateProfile(long cPtr, String profileName);
    public native static String getCurrentProfile(long cPtr);
    /**
     * The two checked exceptions are raised from native code and pass straight through the
     * wrapper.
     */
    public native static void duplicate(long cPtr, String name)
            throws ProfileAlreadyExistsException, DiskFullException;
    public native static void deleteProfile(long cPtr, String name);
    /**
     * The wrapper fills the last argument with the default locale's language code in upper case,
     * for example EN.
     */
    public native static String getLocalizedProfileName(long cPtr,
            String profile, String compatibilityCodeISO3166a2);
    public native static void openProfileForEditing(long cPtr, String fileName);
    public native static void saveCurrentEditedProfile(long cPtr);
    public native static void refreshCurrentProfile(long cPtr);
    public native static String getCurrentEditedProfile(long cPtr);
    public native static boolean isEVProfile(long cPtr);
    public native static boolean isEVProfileAvailable(long cPtr);
}

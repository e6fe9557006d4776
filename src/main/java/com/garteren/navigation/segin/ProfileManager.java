package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.ProfileAlreadyExistsException;

import java.util.Locale;

/**
 * Manages the navigation profiles.
 */
public class ProfileManager {

    /** The jni c ptr. */
    private long jniCPtr;

    /** The jni c mem own. */
    private boolean jniCMemOwn;

    /**
     * Instantiates a new profile manager.
     * 
     * @param cPtr
     *            the c ptr
     * @param cMemoryOwn
     *            the c memory own
     */
    public ProfileManager(long cPtr, boolean cMemoryOwn) {
        // When cMemoryOwn is false, delete only zeroes the pointer and never frees the native
        // object.
        jniCMemOwn = cMemoryOwn;
        jniCPtr = cPtr;
    }

    /**
     * Gets the c ptr.
     * 
     * @param obj
     *            the obj
     * 
     * @return the c ptr
     */
    public static long getCPtr(ProfileManager obj) {
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // Frees native memory if delete was not already called.
        delete();
        super.finalize();
    }

    /**
     * Delete.
     */
    public synchronized void delete() {
        if (jniCPtr != 0) {
            // Only an owning wrapper frees the native object, and only once.
            if (jniCMemOwn) {
                jniCMemOwn = false;
                ProfileManagerJNI.deleteProfileManager(jniCPtr);
            }
            // After this, further calls pass pointer 0 to native code.
            jniCPtr = 0;
        }
    }

    /**
     * Gets all available profile names as an array.
     * 
     * @return the available profiles
     */
    public String[] getAvailableProfiles() {
        return ProfileManagerJNI.getAvailableProfiles(this.jniCPtr);
    }

    /**
     * Sets a new active profile by profile name.
     * 
     * @param profileName
     *            Profile name.
     */
    public void activateProfile(String profileName) {
        ProfileManagerJNI.activateProfile(this.jniCPtr, profileName);
    }

    /**
     * Gets the name of the current active profile.
     * 
     * @return the current profile
     */
    public String getCurrentProfile() {
        return ProfileManagerJNI.getCurrentProfile(this.jniCPtr);
    }

    /**
     * Get all localized profile names, in the order of
     * <i>getAvailableProfiles</i>, for the default locale's language.
     * 
     * @return the localized profile names
     */
    public String[] getLocalizedProfileNames() {
        String[] profiles = getAvailableProfiles();
        // The result keeps the order of getAvailableProfiles, one entry per profile.
        String[] localizedProfiles = new String[profiles.length];
        // This is the language code uppercased, e.g. "de" becomes "DE", though the variable name
        // suggests a country code.
        String iso3166a2 = Locale.getDefault().getLanguage().toUpperCase();
        for (int i = 0; i < profiles.length; i++) {
            // One native call per profile; a null array from getAvailableProfiles would throw
            // here.
            localizedProfiles[i] = ProfileManagerJNI.getLocalizedProfileName(this.jniCPtr, profiles[i], iso3166a2);
        }
        return localizedProfiles;
    }

    /**
     * Get a localized profile name for the default locale's language.
     * 
     * @param profileName
     *            the profile name
     * 
     * @return the localized profile name
     */
    public String getLocalizedProfileName(String profileName) {        
        // Uses the same uppercased default-locale language as getLocalizedProfileNames.
        String iso3166a2 = Locale.getDefault().getLanguage().toUpperCase();
        return ProfileManagerJNI.getLocalizedProfileName(this.jniCPtr, profileName, iso3166a2);
    }

    /**
     * Open a profile file for editing.
     * 
     * @param fileName
     *            the file name
     */
    public void openProfileForEditing(String fileName) {
        ProfileManagerJNI.openProfileForEditing(this.jniCPtr, fileName);
    }

    /**
     * Use this method after you have used <i>openProfileForEditing</i> and
     * changed the profile.The profile will now be saved.
     */
    public void saveCurrentEditedProfile() {
        // Saves what was opened by openProfileForEditing, so that call must come first.
        ProfileManagerJNI.saveCurrentEditedProfile(this.jniCPtr);
    }

    /**
     * Duplicates a profile.
     * 
     * @param name
     *            The name of the new profile.
     * 
     * @throws ProfileAlreadyExistsException
     *             if profile already exist.
     * @throws DiskFullException
     *             when disc has write errors.
     */
    public void duplicate(String name)
            throws ProfileAlreadyExistsException, DiskFullException {
        // The checked exceptions are thrown by the native method and passed straight through.
        ProfileManagerJNI.duplicate(this.jniCPtr, name);
    }

    /**
     * Delete a profile.
     * 
     * @param name
     *            profile name
     */
    public void deleteProfile(String name) {
        ProfileManagerJNI.deleteProfile(this.jniCPtr, name);
    }

    /**
     * Just read the current profile again from disk.
     */
    public void refreshCurrentProfile() {
        ProfileManagerJNI.refreshCurrentProfile(this.jniCPtr);
    }
    
    /**
     * Gets the profile currently opened for editing.
     * 
     * @return the current edited profile
     */
    public String getCurrentEditedProfile() {
        return ProfileManagerJNI.getCurrentEditedProfile(this.jniCPtr);
    }

    /**
     * Is current profile an EV Profile.
     * 
     * @return TRUE - referred profile is an EV Profile; FALSE - No EV Profile,
     *         regular profile
     */
    public boolean isEVProfile() {
        return ProfileManagerJNI.isEVProfile(this.jniCPtr);
    }

    /**
     * Checks whether an ev profile is available.
     * 
     * @return <br>
     *         TRUE - an ev profile is available <br>
     *         FALSE - no ev profile is available
     */
    public boolean isEVProfileAvailable() {
        return ProfileManagerJNI.isEVProfileAvailable(this.jniCPtr);
    }
}

/*
 * Owns or borrows one native navigation-settings object through a stored address, and forwards
 * each getter and setter to NavigationSettingsJNI with that address. The ownership flag decides
 * whether delete, called directly or from finalize, frees the native object. Either way the
 * address is zeroed, and later calls pass 0 to native code.
 */
package com.garteren.navigation.sdk;

public class NavigationSettings extends LibraryLoader {
	/**
	 * True only while this object must free the native settings; it is cleared before the native
	 * delete runs.
	 */
	private boolean jniCMemOwn;
	private long jniCPtr;

	protected NavigationSettings(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	/** Creates new native navigation settings owned by this object **/
	public NavigationSettings() {
		this(NavigationSettingsJNI.newNavigationSettings(), true);
	}

	public static long getCPtr(NavigationSettings obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Synchronized and safe to repeat: the flag is cleared before the native delete, so a second
	 * call or finalize cannot free the object twice.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				NavigationSettingsJNI.deleteNavigationSettings(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public MissRouting getMissRouting() {
		long cPtr = NavigationSettingsJNI.getMissRouting(jniCPtr);
		// The nested object is wrapped with the ownership flag false, and a 0 address gives null.
		return (cPtr == 0) ? null : new MissRouting(cPtr, false);
	}

	public void setMissRouting(MissRouting missRouting) {
		long cPtr = MissRouting.getCPtr(missRouting);
		NavigationSettingsJNI.setMissRouting(jniCPtr, cPtr);
	}

	public int getTimeDelay() {
		return NavigationSettingsJNI.getTimeDelay(jniCPtr);
	}

	public void setTimeDelay(int timeDelay) {
		NavigationSettingsJNI.setTimeDelay(jniCPtr, timeDelay);
	}

	public boolean getNavigStopped() {
		return NavigationSettingsJNI.getNavigStopped(jniCPtr);
	}

	public void setNavigStopped(boolean navigStopped) {
		NavigationSettingsJNI.setNavigStopped(jniCPtr, navigStopped);
	}

	public boolean getVoidReRouting(){
		return NavigationSettingsJNI.getVoidReRouting(jniCPtr);
	}

	public void setVoidReRouting(boolean voidReRouting) {
		NavigationSettingsJNI.setVoidReRouting(jniCPtr, voidReRouting);
	}

	public ReRouteStrategyMode getReRouteStrategy() {
		// Compares the native value, narrowed to int, with each mode's id in turn; a value that
		// matches no id returns ERROR.
		for(int i =0; i < ReRouteStrategyMode.values().length; i++){
			if((int) NavigationSettingsJNI.getReRouteStrategy(jniCPtr) == ReRouteStrategyMode.values()[i].getId()){
				return ReRouteStrategyMode.values()[i];
			}
		}
		return ReRouteStrategyMode.ERROR;
	}

	public void setReRouteStrategy(ReRouteStrategyMode reRouteStrategy) {
		// ERROR is skipped silently, leaving the native setting unchanged.
		if(reRouteStrategy != ReRouteStrategyMode.ERROR){
			NavigationSettingsJNI.setReRouteStrategy( jniCPtr, reRouteStrategy.getId());
		}
	}

	public long getReRouteAttractionFactor()	{
		return NavigationSettingsJNI.getReRouteAttractionFactor(jniCPtr);
	}

	public void setReRouteAttractionFactor(long reRouteAttractionFactor) {
		NavigationSettingsJNI.setReRouteAttractionFactor(jniCPtr, reRouteAttractionFactor);
	}
}

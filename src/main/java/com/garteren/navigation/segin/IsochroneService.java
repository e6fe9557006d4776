/*
 * Wraps a native isochrone service and keeps one Java wrapper per native pointer in a static map.
 * Callers send positions through update or fetchIsochrones and read the result with
 * getCurrentTrace. Completion codes arrive through onResult, which passes them on to the
 * registered observers.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IsochroneService
{
	private boolean jniCMemOwn;
	private long jniCPtr;
	private Set<ProcessObserver> observers;

	/**
	 * Holds a strong reference to every wrapper constructed, so no wrapper can be finalized until
	 * deleteInstance removes its pointer; the map is not synchronized.
	 */
	private static Map<Long, IsochroneService> instanceMap = new HashMap<Long, IsochroneService>();

	public IsochroneService()
	{
		this(IsochroneServiceJNI.newIsochroneService(), true);
	}
	
	/**
	 * Reuses the mapped wrapper for a known pointer; otherwise it creates one with ownership
	 * false, and delete on that wrapper never frees native memory.
	 */
	public static IsochroneService createIsochroneService(long cPtr)
	{
		IsochroneService isochroneService = instanceMap.get(cPtr);
		
		if(isochroneService == null)
			isochroneService = new IsochroneService(cPtr, false); 

		return isochroneService;
	}

	private IsochroneService(long cPtr, boolean cMemoryOwn)
	{
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
		this.observers = new HashSet<ProcessObserver>();
		instanceMap.put(cPtr, this);
	}

	public static long getCPtr(IsochroneService obj)
	{
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable
	{
		delete();
		super.finalize();
	}

	public synchronized void delete()
	{
		// Zeroing the pointer on the first call turns later delete or finalize calls into no-ops,
		// so native memory is released at most once.
		if (jniCPtr != 0)
		{
			if (jniCMemOwn)
			{ 
				jniCMemOwn = false;
				IsochroneServiceJNI.deleteIsochroneService(jniCPtr);
				
			} jniCPtr = 0;
		}
	}
	
	public void update(Position position, boolean force) 
	{
		IsochroneServiceJNI.update(jniCPtr, Position.getCPtr(position), force);

	}
	
	public Trace getCurrentTrace()
	{
		return new Trace(IsochroneServiceJNI.getCurrentTrace(jniCPtr), false);
	}

	public void addObserver(ProcessObserver observer)
	{
		this.observers.add(observer);
	}


	public void removeObserver(ProcessObserver observer)
	{
		observers.remove(observer);
	}


	/**
	 * Forwards one error code to every registered observer. A copy of the set is iterated, so an
	 * observer may add or remove observers during the callback.
	 */
	public void onResult(ErrorCode errCode)
	{
		for(ProcessObserver observer : new HashSet<ProcessObserver>(observers))
			observer.onFinished(errCode);
	}
	
	public void fetchIsochrones(Position position) {
		IsochroneServiceJNI.fetchIsochrones(jniCPtr, Position.getCPtr(position));
	}
		
	
	public static void deleteInstance(long jniCPtr) {
		instanceMap.remove(jniCPtr);		
	}
	
	

}

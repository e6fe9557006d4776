package com.garteren.navigation.segin;

/**
 * The Class ProcessObserver.
 */
public class ProcessObserver {
    
    /**
     * Job id for rerouting onto the route.
     * */
    public static final int JID_REROUTE_TO_ROUTE = 20;
    
    /**
     * Job id for rerouting onto the target stations.
     */
    public static final int JID_REROUTE_TO_TARGET = 21;
    
    /** The jni c ptr. */
    private long jniCPtr;
    
    /** The jni c mem own. */
    private boolean jniCMemOwn = true;
    
    /**
     * Instantiates a new process observer.
     */
    public ProcessObserver () {
        // Passes this so native code can call back onProgress and onFinished; the pointer is owned
        // from the start.
        jniCPtr = ProcessObserverJNI.newProcessObserver(this);
    }
    
    /**
     * on progress is called repeatedly if the job with id progressJID reports progress.
     * 
     * @param progressinThousands
     *            the current progress
     * @param total
     *            the total
     * @param progressJID
     *            the progressJID of the job
     */
    public void onProgress (int progressinThousands, int total, int progressJID) {};
    
    /**
     * on finished is called when the job registered for event notifications has finished or errored it's calculation.
     * 
     * @param calculationState
     *            state of calculation after finishing the progress (e.g.
     *            such like NO_ERROR)
     */
    public void onFinished(ErrorCode calculationState) {};

    /**
     * Gets the c ptr.
     * 
     * @param obj the obj
     * 
     * @return the c ptr
     */
    public static long getCPtr(ProcessObserver obj) {
            // A null observer maps to pointer 0.
            return (obj == null) ? 0 : obj.jniCPtr;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
            // Frees native memory if delete was never called explicitly.
            delete();
            super.finalize();
    }

    /**
     * Delete.
     */
    public synchronized void delete() {
            // Zeroing the pointer makes repeated delete calls, including from finalize, no-ops.
            if (jniCPtr != 0) {
                    if (jniCMemOwn) {
                            // Ownership is cleared before the native delete so the memory is freed
                            // at most once.
                            jniCMemOwn = false;
                            ProcessObserverJNI.deleteProcessObserver(jniCPtr);
                    }
                    jniCPtr = 0;
            }
    }
    
}

/*
 * Runs work on an Android Handler's thread, dispatching three message codes to the Kernel
 * singleton: an event-loop pass, a timer tick that updates and requests a further notification,
 * and an exception hand-off that routes TTS engine failures to the TTS engine manager. The
 * lastTimerLoopCycle timestamp is the state shared between the constructor and the delay
 * calculation.
 */
package com.garteren.navigation.segin;

import android.os.Handler;
import android.os.Message;

/**
 * The Class MessageHandler.
 */
public class MessageHandler extends Handler{
    
    
    
    
    /** The last timer loop cycle. */
    public long lastTimerLoopCycle;
    
    /** The Constant MSG_TIMER_LOOP. */
    public static final int MSG_TIMER_LOOP = 1001;
    
    /** The Constant MSG_EVENT_LOOP. */
    public static final int MSG_EVENT_LOOP = 1002;
    
    /** The Constant MSG_EXCEPTION. */
    public static final int MSG_EXCEPTION = 1003;
    
    /** The Constant TIMER_DELAY_MAX. */
    public static final long TIMER_DELAY_MAX = 200;
    
    /** The Constant TIMER_DELAY_MIN. */
    public static final long TIMER_DELAY_MIN = 50;
    
    /**
     * Instantiates a new message handler.
     */
    public MessageHandler () {
       // Seeds the timestamp so the first delay calculation measures from construction.
       lastTimerLoopCycle = System.currentTimeMillis();
    }
    
    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
      
        switch (msg.what) {
        case MSG_EVENT_LOOP:
            Kernel.getInstance().eventLoop();
            break;
        case MSG_TIMER_LOOP:
            Kernel.getInstance().update();
            // The next notification is requested with the fixed 200 ms maximum, not a computed
            // delay.
            Kernel.getInstance().scheduleNotification(TIMER_DELAY_MAX);
            break;
        case MSG_EXCEPTION:
            // The sender must put the exception in the message's Bundle under the key "exception";
            // anything that is not a TTSEngineException, including a missing entry, is ignored.
            Exception e = (Exception) msg.getData().get("exception");
            if (e instanceof TTSEngineException) {
                Kernel.getInstance().getTTSEngineManager()
                    .handleTTSEngineException((TTSEngineException)e);
                // Once the exception is handled, the manager is told that SVOX initialization
                // failed.
                Kernel.getInstance().getTTSEngineManager()
                    .notifySVOXInitCompleted(SVOXTTSEngine.InitializationStatus.Failed);
           }
           break;
        }
        super.handleMessage(msg);
    }
    
    /**
     * Calculate schedule delay.
     * 
     * @return the long
     */
    private long calculateScheduleDelay () {
        // Aims for a 200 ms cycle: with 120 ms elapsed it returns 80, and past 200 ms it returns
        // the 50 ms minimum instead of going negative.
        long scheduledDelay = System.currentTimeMillis() - lastTimerLoopCycle;
        if (scheduledDelay > TIMER_DELAY_MAX) {
            scheduledDelay = TIMER_DELAY_MIN;
        }else {
            scheduledDelay = TIMER_DELAY_MAX - scheduledDelay;
        }
        lastTimerLoopCycle = System.currentTimeMillis();
        return  scheduledDelay;
    }
}

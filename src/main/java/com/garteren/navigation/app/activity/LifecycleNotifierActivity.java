/*
 * Relays each Android lifecycle callback to registered ActivityLifecycleListener objects by
 * reflection. Each ActivityLifecyclePhase carries a method name, and notifyLifecycleListeners
 * looks up a public no-argument method of that name on every listener's class and invokes it.
 * CREATE is sent from onAfterKernelCheck rather than onCreate. RESUME is sent before
 * super.onResume, and every other phase after its super call. onDestroy sends DESTROY and then
 * empties the list, dropping all listeners registered up to then.
 */
package com.garteren.navigation.app.activity;

import android.os.Bundle;

import com.garteren.navigation.app.controls.ActivityLifecycleListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LifecycleNotifierActivity extends BaseActivity
{

    protected final static Logger LOG = LoggerFactory.getLogger(LifecycleNotifierActivity.class);

    /**
     * Each constant names the listener method called for that phase; for example, PAUSE makes
     * notifyLifecycleListeners call listener.onPause().
     */
    public enum ActivityLifecyclePhase
    {
        CREATE("onCreate"),
        START("onStart"),
        RESTART("onRestart"),
        RESUME("onResume"),
        PAUSE("onPause"),
        STOP("onStop"),
        DESTROY("onDestroy");

        private String methodName;

        private ActivityLifecyclePhase(String methodName)
        {
            this.methodName = methodName;
        }

        public String getMethodName()
        {
            return methodName;
        }
    };

    /**
     * Registration order is notification order, and addLifecycleListener keeps duplicates out.
     */
    protected List<ActivityLifecycleListener> lifecycleListenerList = new ArrayList<ActivityLifecycleListener>();

    /**
     * Constructor -- must be called by all derived classes passing whether or not Activity should control the State
     */
    public LifecycleNotifierActivity(boolean isStateControlled)
    {
        super(isStateControlled);
    }

    /**
     * Derived classes should implement onAfterKernelCheck instead of onCreate
     */
    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState)
    {
        super.onAfterKernelCheck(savedInstanceState);
        notifyLifecycleListeners(ActivityLifecyclePhase.CREATE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        notifyLifecycleListeners(ActivityLifecyclePhase.START);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        notifyLifecycleListeners(ActivityLifecyclePhase.RESTART);
    }

    @Override
    protected void onResume()
    {
        notifyLifecycleListeners(ActivityLifecyclePhase.RESUME);
        // This must be at the end of this method
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        notifyLifecycleListeners(ActivityLifecyclePhase.PAUSE);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        notifyLifecycleListeners(ActivityLifecyclePhase.STOP);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        notifyLifecycleListeners(ActivityLifecyclePhase.DESTROY);
        // This runs after DESTROY was delivered, so listeners still receive that last phase before
        // being released.
        clearAllLifecycleListeners();
    }

    protected void notifyLifecycleListeners(ActivityLifecyclePhase activityLifecyclePhase)
    {
        LOG.info("notifyLifecycleListeners :: Received event " + activityLifecyclePhase.getMethodName());
        // iterate over a copy so listeners may unregister themselves while being notified
        List<ActivityLifecycleListener> listenersCopy = new ArrayList<ActivityLifecycleListener>(lifecycleListenerList);
        for (ActivityLifecycleListener listener : listenersCopy)
        {
            try
            {
                // getMethod with no parameter types finds only a public zero-argument method,
                // inherited ones included. A listener lacking it lands in the
                // NoSuchMethodException branch and is skipped for this phase.
                Method method = listener.getClass().getMethod(activityLifecyclePhase.getMethodName());
                // Each failure is caught per listener and only logged, so one failing listener
                // does not stop the rest from being notified.
                method.invoke(listener);
            }
            catch (SecurityException e)
            {
                LOG.error("Exception while calling method on an ActivityLifecycleListener.", e);
            }
            catch (NoSuchMethodException e)
            {
                LOG.error("Exception while calling method on an ActivityLifecycleListener.", e);
            }
            catch (IllegalArgumentException e)
            {
                LOG.error("Exception while calling method on an ActivityLifecycleListener.", e);
            }
            catch (IllegalAccessException e)
            {
                LOG.error("Exception while calling method on an ActivityLifecycleListener.", e);
            }
            catch (InvocationTargetException e)
            {
                // invoke wraps whatever the listener method threw, so the underlying cause is
                // logged rather than the wrapper.
                LOG.error("Exception while calling method on an ActivityLifecycleListener.", e.getCause());
            }
        }
    }

    public void addLifecycleListener(ActivityLifecycleListener listener)
    {
        // contains relies on equals, so adding an equal listener twice still yields one
        // notification per phase.
        if (!lifecycleListenerList.contains(listener))
        {
            lifecycleListenerList.add(listener);
        }
    }

    public boolean removeLifecycleListener(ActivityLifecycleListener listener)
    {
        // Returns false when the listener was not registered.
        return lifecycleListenerList.remove(listener);
    }

    protected void clearAllLifecycleListeners()
    {
        lifecycleListenerList.clear();
    }

}

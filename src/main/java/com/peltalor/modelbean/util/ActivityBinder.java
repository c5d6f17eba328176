/*
 * Keeps one lazily created instance behind a synchronized getter and writes each tracked call as a
 * debug log line under the tag "ActivityBinder": lifecycle steps with the activity's simple class
 * name, fragments by their given name, shares by the item's id, and events with their properties.
 */
package com.peltalor.modelbean.util;

import android.app.Activity;
import android.util.Log;

import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;

import java.util.Properties;

/**
 * Usage tracking of screens, fragments, shares and events. One instance serves the whole app;
 * of() and getInstance() return it. Events are written to the log.
 */
public class ActivityBinder {

    private static final String TAG = "ActivityBinder";

    private static ActivityBinder instance;

    /**
     * synchronized, so two threads calling this for the first time cannot each create an instance.
     */
    public static synchronized ActivityBinder getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivityBinder();
        }
        return instance;
    }

    public static ActivityBinder of(Activity activity) {
        return getInstance(activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "stop " + activity.getClass().getSimpleName());
    }

    public void onFragmentResumed(Activity activity, String name) {
        Log.d(TAG, "resume " + name);
    }

    public void onFragmentPaused(Activity activity, String name) {
        Log.d(TAG, "pause " + name);
    }

    public void trackShare(Activity activity, WorkBean work) {
        // work must be non-null, since its id is read directly.
        Log.d(TAG, "share work " + work.getId());
    }

    public void trackShare(Activity activity, UserBean user) {
        Log.d(TAG, "share user " + user.getId());
    }

    public void trackEvent(Activity activity, String event, Properties properties) {
        // The properties are printed through their toString, and a null value prints as "null".
        Log.d(TAG, event + " " + properties);
    }
}

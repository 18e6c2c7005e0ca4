/*
 * Holds the Google Analytics setup as a singleton and sends one event when a login uses a server
 * URL different from the last one reported. initialize must run before getInstance or
 * getDefaultTracker. A second initialize throws IllegalStateException, because the constructor
 * refuses to run while an instance exists. The last reported URL is kept in shared preferences, so
 * the event is sent once per change rather than on every login.
 */
package com.fendavel.iriscomodulelib.module;

import android.app.Application;
import android.content.Context;

import com.federal.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RGAnalytics
{
    /**
     * Shared-preferences key for the last reported URL; when it is absent, the next login counts
     * as the first.
     */
    private final static String GOOGLE_ANALYTICS_ELAS_URL_KEY = "Settings." + "GOOGLE_ANALYTICS_ELAS_URL_KEY";
    private final String TAG = RGAnalytics.class.getSimpleName();

    private static RGAnalytics ANALYTIC;

    private static GoogleAnalytics sAnalytics;

    private static Tracker sTracker;
    private Context mContext;

    public static void initialize(Application app)
    {
        ANALYTIC = new RGAnalytics();
        ANALYTIC.setContext(app);
        sAnalytics = GoogleAnalytics.getInstance(app);
    }

    public static RGAnalytics getInstance()
    {
        return ANALYTIC;
    }

    private RGAnalytics()
    {
        if (ANALYTIC != null)
        {
            throw new IllegalStateException("Instance of ColorMap is already existed");
        }
    }

    public Context getContext()
    {
        return mContext;
    }

    public void setContext(Context context)
    {
        this.mContext = context;
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker()
    {
        if (sTracker == null)
        {
            // Created once, on the first call, from the global_tracker XML config; the method is
            // synchronized so concurrent callers share one tracker.
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }

        return sTracker;
    }

    /**
     * Sends an event with category CustomizedURL, action default or custom depending on a
     * case-insensitive match with the default URL, and the URL itself as label.
     */
    private void reportCustomUrl(String action, String defaultELASURL, String elasURLValue)
    {
        Tracker tracker = getDefaultTracker();
        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder("CustomizedURL", defaultELASURL.equalsIgnoreCase(elasURLValue) ? "default" : "custom");

        builder.setLabel(elasURLValue);

        tracker.send(builder.build());
    }

    private boolean isFirstTimeLogin()
    {
        return DataStorageManager.getFromSharedPreferences(getContext(), GOOGLE_ANALYTICS_ELAS_URL_KEY) == null;
    }

    private String lastKnownElasUrl()
    {
        return DataStorageManager.getFromSharedPreferences(getContext(), GOOGLE_ANALYTICS_ELAS_URL_KEY);
    }

    private void saveLastKnoenElasUrl()
    {
        DataStorageManager.saveToSharedPreferences(getContext(), GOOGLE_ANALYTICS_ELAS_URL_KEY, RGSystem.getInstance().getElasURL());
    }

    /**
     * Example: the first login stores URL A and reports it; later logins with A send nothing; a
     * login with B reports B and stores it.
     */
    public void reportUserLogin()
    {
        if (isFirstTimeLogin())
        {
            reportCustomUrl("", RGSystem.getInstance().getDefaultElasUrl(), RGSystem.getInstance().getElasURL());
            saveLastKnoenElasUrl();

        }
        else if (lastKnownElasUrl() != null && !lastKnownElasUrl().equalsIgnoreCase(RGSystem.getInstance().getElasURL()))
        {
            reportCustomUrl("", RGSystem.getInstance().getDefaultElasUrl(), RGSystem.getInstance().getElasURL());
            saveLastKnoenElasUrl();
        }
    }
}

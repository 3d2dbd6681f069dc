// Stand-in for Facebook's AppEventsLogger (com.facebook.android:facebook-core): the real one needs a
// Facebook application id and reports to Facebook's servers, which this project has no access to.
// It only logs that the app came to the foreground or left it.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    /**
     * Only logs here. Facebook's own method records an app activation event.
     */
    public static void activateApp(Context context) {
        Log.i(TAG, context.getPackageName() + " activated");
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, context.getPackageName() + " deactivated");
    }
}

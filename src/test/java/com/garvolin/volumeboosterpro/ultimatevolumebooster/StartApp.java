package com.garvolin.volumeboosterpro.ultimatevolumebooster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric, as a tap on its icon would: the launcher intent's
 * activity is started through to resumed. Run by the README's start command; the plain test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the launcher intent, so it follows the manifest.
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // The cast assumes the launcher activity is FirstActivity. Any other launcher fails here.
        System.out.println(activityClass.getSimpleName() + " runs, in state "
                + ((FirstActivity) activity).m_state);
    }
}

/*
 * Checks the LiveWallpaper service in three ways: how the manifest registers it, the bitmaps and
 * setting its engine exposes, and how the engine schedules redraws on the main looper. Visibility
 * and destroy calls start or stop that schedule, and the test reads the looper's next task time to
 * see it.
 */
package com.garvolin.volumeboosterpro.ultimatevolumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    @Test
    public void manifestRegistersTheLiveWallpaper() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> found = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // Exactly one service answers the wallpaper action. It must be this class, protected by
        // BIND_WALLPAPER, with its metadata pointing at the wallpaper XML.
        assertEquals(1, found.size());
        ServiceInfo service = found.get(0).serviceInfo;
        assertEquals(LiveWallpaper.class.getName(), service.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, service.permission);
        assertEquals(R.xml.wallpaper, service.metaData.getInt(WallpaperService.SERVICE_META_DATA));
    }

    @Test
    public void engineDecodesItsBitmapsAndFollowsTheSetting() throws Exception {
        LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        for (String name : new String[] {"button_boost", "main_screen", "button_undoboost"}) {
            // getField finds only public fields, so these bitmaps must stay public for the test to
            // reach them.
            Field field = engine.getClass().getField(name);
            field.setAccessible(true);
            assertTrue(name, ((Bitmap) field.get(engine)).getWidth() > 0);
        }

        assertTrue(service.show_appname);
        service.getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("livewallpaper_movement", false).commit();
        // show_appname reads false straight after the commit with no other call, so the service
        // must take up the preference change as it is written.
        assertFalse(service.show_appname);
    }

    @Test
    public void visibleEngineDrawsEverySecondUntilHiddenOrDestroyed() {
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Drains work posted while the engine was created, so the next scheduled task can only be
        // the draw.
        main.idle();

        engine.onVisibilityChanged(true);
        // Becoming visible schedules a draw one second after current uptime. Running that draw
        // schedules the next one another second ahead.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 1000), main.getNextScheduledTaskTime());
        main.idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 1000), main.getNextScheduledTaskTime());

        engine.onVisibilityChanged(false);
        // Duration.ZERO means nothing is queued, so hiding the engine cancels the pending draw.
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());

        engine.onVisibilityChanged(true);
        engine.onDestroy();
        // Destroying an engine that is visible also leaves no draw queued.
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
    }
}

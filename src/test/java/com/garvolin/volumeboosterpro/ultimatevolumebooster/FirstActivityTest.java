/*
 * Drives FirstActivity under Robolectric through its splash, two instruction, boost and undo
 * screens. It checks banners, interstitials, the cookie notice, stream volumes and the rating
 * dialog. Each test launches the activity from the launcher intent with start(). It then clicks
 * views or calls SetState and onBackPressed, and drains the main looper with idle() so that posted
 * work and dialog dismissals take effect before the asserts. FirstActivity.adVisible is static
 * state that an interstitial sets and its dismissal clears. Boost and undo finish on the main
 * looper later, so waitFor polls them with real sleeps.
 */
package com.garvolin.volumeboosterpro.ultimatevolumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvolin.volumeboosterpro.ultimatevolumebooster.FirstActivity.State;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * The streams that boost and undo are checked on. assertStreams expects each one at its
     * maximum after a boost, or at half of it after an undo.
     */
    static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF, AudioManager.STREAM_VOICE_CALL,
            AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};

    /**
     * Every MediaPlayer created during a test, in creation order, as recorded by the create
     * listener in setUp. Tests wait until the first of them is playing.
     */
    final List<MediaPlayer> m_played = new ArrayList<>();

    @Before
    public void setUp() {
        // adVisible is static, so it outlives each test's activity.
        FirstActivity.adVisible = false;
        // Robolectric's MediaPlayer knows only the sources it is told of.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Registers the app's raw success sound under its android.resource URI with default media
        // info, so that the shadow player accepts that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + R.raw.success),
                new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> m_played.add(player));
    }

    static FirstActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // Using the launcher intent opens the activity as a tap on the app icon would. setup()
        // takes it through create, start and resume, then makes it visible.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
    }

    static void idle() {
        // Runs the tasks that are due on the paused main looper. Without this, posted clicks,
        // dismissals and worker results stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(FirstActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void closeAd() {
        assertTrue(FirstActivity.adVisible);
        // The interstitial is taken to be the latest dialog. Clicking the first child of its
        // content view dismisses it, and the dismissal must clear adVisible again.
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertFalse(ad.isShowing());
        assertFalse(FirstActivity.adVisible);
    }

    static void assertBanner(FirstActivity activity) {
        ViewGroup slot = activity.findViewById(R.id.adView);
        // Exactly one child is expected, so placing a banner twice in the same slot fails here.
        assertEquals(1, slot.getChildCount());
        assertEquals("Ad", ((TextView) slot.getChildAt(0)).getText().toString());
    }

    /** Polls while the main looper runs what the progress worker posts, for 40 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 40 s limit is on wall-clock time. idle() only runs tasks already due, so each pass
        // sleeps 100 ms and lets the worker thread post more.
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
            idle();
        }
    }

    static void assertStreams(FirstActivity activity, boolean max) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        for (int stream : STREAMS) {
            int top = audio.getStreamMaxVolume(stream);
            // top / 2 is integer division, so a maximum of 15 expects 7.
            assertEquals("stream " + stream, max ? top : top / 2, audio.getStreamVolume(stream));
        }
        // The default is the opposite of what is expected, so a missing Boost key fails the check
        // in both directions.
        assertEquals(max, activity.getSharedPreferences("State", Context.MODE_PRIVATE).getBoolean("Boost", !max));
    }

    @Test
    public void launcherOpensFullScreenSplashAndStartLeadsToInstructions() {
        FirstActivity activity = start();
        assertEquals(State.splash, activity.m_state);
        assertTrue(activity.findViewById(R.id.button_start).isShown());
        assertBanner(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Pressing start shows an interstitial as well, which later tests close with closeAd.
        click(activity, R.id.button_start);
        assertEquals(State.ins1, activity.m_state);
        assertTrue(activity.findViewById(R.id.button_ok).isShown());
    }

    @Test
    public void cookieNoticeShowsUntilAccepted() {
        start();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(notice.isShowing());

        start();
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void everyScreenHasItsBannerAndStartShowsAnInterstitial() {
        FirstActivity activity = start();
        click(activity, R.id.button_start);
        // The interstitial opened by start must be dismissed before the loop, because adVisible
        // stays set until then.
        closeAd();
        for (State state : State.values()) {
            activity.SetState(state);
            assertBanner(activity);
        }
    }

    @Test
    public void boostMaximisesStreamsThenRatingSendsToStoreOrCloses() throws Exception {
        FirstActivity activity = start();
        activity.SetState(State.ins2);
        click(activity, R.id.button_boost);
        assertEquals(State.boost, activity.m_state);
        // Entering the boost screen opens an interstitial.
        closeAd();

        click(activity, R.id.button_boost_action);
        assertTrue(activity.m_progDiag.isShowing());
        // Done once the rating dialog is up and the first player created is playing the success
        // sound.
        waitFor(() -> activity.m_ratingDiag.isShowing() && !m_played.isEmpty() && m_played.get(0).isPlaying());
        assertFalse(activity.m_progDiag.isShowing());
        assertStreams(activity, true);

        activity.m_ratingDiag.findViewById(R.id.button_yes).performClick();
        idle();
        // Yes sends the user to the app's store page through a market URI and closes the dialog.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(activity.m_ratingDiag.isShowing());

        // The dialog is shown again to test No. No starts nothing, and an interstitial is open
        // afterwards.
        activity.m_ratingDiag.show();
        activity.m_ratingDiag.findViewById(R.id.button_no).performClick();
        idle();
        assertFalse(activity.m_ratingDiag.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        closeAd();
    }

    @Test
    public void undoIsOfferedOnlyAfterBoostAndHalvesStreams() throws Exception {
        FirstActivity activity = start();
        activity.SetState(State.ins2);
        assertFalse(activity.findViewById(R.id.button_undoboost).isEnabled());

        // With Boost stored as true, entering ins2 again enables the undo button. The setting is
        // read each time the state is set.
        activity.getSharedPreferences("State", Context.MODE_PRIVATE).edit().putBoolean("Boost", true).commit();
        activity.SetState(State.ins2);
        assertTrue(activity.findViewById(R.id.button_undoboost).isEnabled());
        click(activity, R.id.button_undoboost);
        assertEquals(State.undo, activity.m_state);

        click(activity, R.id.button_undoboost_action);
        waitFor(() -> !activity.m_progDiag.isShowing() && !m_played.isEmpty() && m_played.get(0).isPlaying());
        assertStreams(activity, false);
        // An undo never creates the rating dialog.
        assertNull(activity.m_ratingDiag);
    }

    @Test
    public void backWalksToSplashWhereYesExits() {
        FirstActivity activity = start();
        activity.SetState(State.boost);
        closeAd();
        // Back steps from boost to ins2, then to ins1, then to splash. Arriving at splash opens an
        // interstitial.
        activity.onBackPressed();
        assertEquals(State.ins2, activity.m_state);
        activity.onBackPressed();
        assertEquals(State.ins1, activity.m_state);
        activity.onBackPressed();
        assertEquals(State.splash, activity.m_state);
        closeAd();

        // Back on splash asks for confirmation. The negative button keeps the activity, and the
        // positive button finishes it.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}

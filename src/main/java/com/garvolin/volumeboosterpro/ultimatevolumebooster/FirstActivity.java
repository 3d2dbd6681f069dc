/*
 * Runs a volume booster as one activity that swaps its screens in SetState: splash, two
 * instruction screens, then a boost screen or an undo screen. The back button walks back through
 * these states and asks for confirmation only on the splash screen. On the boost and undo screens,
 * tapping the action button shows a progress dialog. A worker thread feeds that dialog eight timed
 * updates through a main-thread Handler, then sets all seven audio streams either to their maximum
 * or to half of it. The result is stored as the "Boost" flag in the "State" preferences, and that
 * flag decides whether the undo button on the second instruction screen can be tapped. After a
 * boost, dismissing the progress dialog opens a rating dialog.
 */
package com.garvolin.volumeboosterpro.ultimatevolumebooster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.facebook.appevents.AppEventsLogger;

public class FirstActivity extends Activity {


    /**
     * The screens of the flow, in forward order: splash, ins1, ins2, and then boost or undo, which
     * are both reached from ins2.
     */
    public enum State {splash, ins1, ins2, boost, undo}

    /**
     * This field holds the screen currently shown, so onBackPressed can choose where to go. It is
     * written only inside SetState, next to the matching setContentView.
     */
    State m_state;
    public static boolean isVisible = true;
    public static boolean adVisible = false;
    Sebads gameAds;
    Dialog m_ratingDiag;
    public static Activity mainActivity;
    Context m_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before any content view is set, and the first
        // setContentView happens inside SetState below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTheme(R.style.FullscreenTheme);
        m_state = State.splash;
        m_context = this;

        // The ad helper must exist before SetState runs, because SetState ends with
        // gameAds.ads_banner and the splash start button calls gameAds.
        gameAds = new Sebads(this, R.id.rel_main);
        SetState(State.splash);
        mainActivity = this;

        gameAds.showCookies();

    }

    @Override
    public void onBackPressed() {
        // Back goes from ins1 to splash, from ins2 to ins1, and from boost or undo to ins2. Splash
        // is the only state that can close the activity.
        switch (m_state) {
            case splash:

                // The dialog is not cancelable, so only Yes or No closes it. No has an empty
                // handler, so the button press only dismisses the dialog and the activity stays
                // open.
                new AlertDialog.Builder(this).setTitle("Exit")
                        .setMessage("Are you sure you want to exit?")
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
                break;
            case ins1:
                // This uses the same interstitial call as the splash start button, so moving
                // between splash and ins1 in either direction makes the call.
                gameAds.ads_interstitial(false, 1);
                SetState(State.splash);
                break;
            case ins2:
                SetState(State.ins1);
                break;
            case undo:
                SetState(State.ins2);
                break;
            case boost:
                SetState(State.ins2);
                break;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // deactivateApp here pairs with activateApp in onResume, so the event logger sees each
        // foreground period.
        AppEventsLogger.deactivateApp(this);
    }
    @Override
    protected void onResume(){
        FirstActivity.isVisible = true;
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    /**
     * Every case calls setContentView, which replaces the whole view tree. Buttons must therefore
     * be looked up again and their listeners reattached each time a state is entered. Listeners
     * from the previous layout do not carry over.
     */
    public void SetState(State state) {

        switch (state) {

            case splash:
                m_state = State.splash;
                setContentView(R.layout.activity_splash);
                final ImageButton button_start = findViewById(R.id.button_start);
                button_start.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        gameAds.ads_interstitial(false, 1);
                        SetState(State.ins1);
                    }
                });
                break;
            case ins1:
                m_state = State.ins1;
                setContentView(R.layout.layout_instructions1);

                final ImageButton button_ok = findViewById(R.id.button_ok);
                button_ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        SetState(State.ins2);
                    }
                });


                break;
            case ins2:
                m_state = State.ins2;
                setContentView(R.layout.layout_instructions2);

                // This must come after setContentView, because it looks up button_undoboost in the
                // layout just set.
                CheckButtonsState();

                ImageButton button_boost = findViewById(R.id.button_boost);
                button_boost.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        SetState(State.boost);
                    }
                });
                ImageButton button_undoboost = findViewById(R.id.button_undoboost);
                button_undoboost.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        SetState(State.undo);
                    }
                });

                break;
            case boost:
                m_state = State.boost;
                setContentView(R.layout.layout_main_boost);
                gameAds.ads_interstitial(false, 1);
                // A fresh rating dialog is built each time boost is entered. It is shown only from
                // the progress dialog's dismiss listener below.
                m_ratingDiag = new Dialog(this);
                m_ratingDiag.setCancelable(false);
                // With a transparent background and no title, only the dialog layout's own artwork
                // is visible.
                m_ratingDiag.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // On a Dialog, window features must also be requested before setContentView, which
                // is why this line comes before the layout is set.
                m_ratingDiag.requestWindowFeature(Window.FEATURE_NO_TITLE);

                m_ratingDiag.setContentView(R.layout.layout_dialog_rating);

                ImageButton button_yes = m_ratingDiag.findViewById(R.id.button_yes);
                button_yes.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The store details URI is built from the package name of the running app.
                        intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app store is installed, so the dialog just closes.
                        }
                        m_ratingDiag.dismiss();
                    }
                });

                Button button_no = m_ratingDiag.findViewById(R.id.button_no);
                button_no.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        gameAds.ads_interstitial(false, 1);
                        m_ratingDiag.dismiss();
                    }
                });



                // One progress dialog object is created for this screen and reused on every tap of
                // the action button. That is why the worker resets its progress before dismissing
                // it.
                m_progDiag = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);

                m_progDiag.setTitle(R.string.s_boosting);
                m_progDiag.setCancelable(false);
                // MSG0 is only the starting text. The first timed update already replaces it with
                // MSG1.
                m_progDiag.setMessage(MSG0);
                m_progDiag.setIcon(R.drawable.ic_launcher);
                m_progDiag.setProgress(0);
                m_progDiag.setMax(100);
                m_progDiag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Only the boost path sets this listener, so finishing an undo never opens the
                // rating dialog.
                m_progDiag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        m_ratingDiag.show();
                    }
                });



                // This call only wires the action button. Nothing runs and no volume changes until
                // the user taps it.
                ProgressMaxAudio();

                break;
            case undo:
                m_state = State.undo;
                setContentView(R.layout.layout_main_undoboost);
                gameAds.ads_interstitial(false, 1);

                m_progDiag = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);

                m_progDiag.setTitle("Unboost");
                m_progDiag.setCancelable(false);
                m_progDiag.setMessage(MSU0);
                m_progDiag.setIcon(R.drawable.ic_launcher);
                m_progDiag.setProgress(0);
                m_progDiag.setMax(100);
                m_progDiag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Same wiring as the boost case, with unboost texts and half volumes. This dialog
                // has no dismiss listener.
                ProgressDefaultAudio();

                break;
        }
        gameAds.ads_banner(R.id.adView);


    }

    /**
     * Reads the "Boost" flag with a default of false. On a first run, before any boost has been
     * done, the undo button is therefore dimmed to 20% alpha and disabled. The lint suppression
     * covers the setAlpha call.
     */
    @SuppressLint("NewApi")
    public void CheckButtonsState() {

        SharedPreferences settings = getSharedPreferences("State", Context.MODE_PRIVATE);
        boolean boost_enabled = settings.getBoolean("Boost", false);

        ImageButton button_undo = findViewById(R.id.button_undoboost);

        if (boost_enabled) {   //boost enabled
            button_undo.setAlpha(1.0f);
            button_undo.setEnabled(true);
        } else {          //boost off
            button_undo.setAlpha(0.2f);
            button_undo.setEnabled(false);

        }
    }

    /**
     * Clears the "Boost" flag, then sets each of the seven streams to half its maximum using
     * integer division. For example, a maximum of 15 gives 7, and a maximum of 7 gives 3. The
     * flags argument of 0 asks for no volume UI. Finally it plays the success sound.
     */
    public void SetDefaultAudio() {
        SharedPreferences settings = getSharedPreferences("State", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("Boost", false);
        // commit writes synchronously, so the flag is stored before any stream volume changes.
        edit.commit();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_val / 2, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, max_val / 2, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, max_val / 2, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF);
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF, max_val / 2, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max_val / 2, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, max_val / 2, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, max_val / 2, 0);

        // No field keeps the player, so it releases itself in its completion listener once the
        // sound has played.
        MediaPlayer sound = MediaPlayer.create(this, R.raw.success);
        sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        sound.start();
    }

    /**
     * Mirror of SetDefaultAudio: sets the "Boost" flag to true and raises every one of the seven
     * streams to its own maximum.
     */
    public void SetMaxAudio() {
        SharedPreferences settings = this.getSharedPreferences("State", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("Boost", true);
        edit.apply();
        edit.commit();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  //3
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_val, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION); //5
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, max_val, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);   //4
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, max_val, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF);   //8
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF, max_val, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);  //0
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max_val, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING); //2   //ringtone
        audioManager.setStreamVolume(AudioManager.STREAM_RING, max_val, 0);
        max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);  //1
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, max_val, 0);

        MediaPlayer sound = MediaPlayer.create(this, R.raw.success);
        sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        sound.start();
    }

    // progress dialog variables
    ProgressDialog m_progDiag;
    /**
     * Created in ProgressMaxAudio or ProgressDefaultAudio. Those are called from SetState on the
     * main thread, so this Handler is bound to the main looper. Runnables posted to it from the
     * worker thread therefore run on the UI thread, where dialog updates are allowed.
     */
    Handler m_updater;
    /**
     * Loop counter of the worker thread, running from 0 to 8. It is a field that both the worker
     * and the setup methods reset to 0.
     */
    int m_progStep;

    //progress dialog text
    public static final String MSG0 = "Get Audio Manager..";
    /**
     * MSG1 to MSG8 appear in order, one per timed step: step k shows MSG(k+1).
     */
    public static final String MSG1 = "Get sound settings..";
    public static final String MSG2 = "Analize sound channels..";
    public static final String MSG3 = "Boosting Ringtone..";
    public static final String MSG4 = "Boosting Notification sound..";
    public static final String MSG5 = "Boosting Multimedia sound..";
    public static final String MSG6 = "Boosting Alarm sound..";
    public static final String MSG7 = "Finalizing..";
    public static final String MSG8 = "Done!";

    /**
     * The unboost texts follow the same order and step mapping as the MSG texts.
     */
    public static final String MSU0 = "Get Audio Manager..";
    public static final String MSU1 = "Get sound settings..";
    public static final String MSU2 = "Analize sound channels..";
    public static final String MSU3 = "Unboosting Ringtone..";
    public static final String MSU4 = "Unboosting Notification sound..";
    public static final String MSU5 = "Unboosting Multimedia sound..";
    public static final String MSU6 = "Unboosting Alarm sound..";
    public static final String MSU7 = "Finalizing..";
    public static final String MSU8 = "Done!";


    /**
     * Each tap shows the shared dialog and starts a new worker thread. The thread runs eight steps
     * of 2000 ms, about 16 seconds in total, before it dismisses the dialog and applies maximum
     * volume.
     */
    public void ProgressMaxAudio() {
        m_updater = new Handler();
        m_progStep = 0;
        ImageButton button_boost = findViewById(R.id.button_boost_action);
        button_boost.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                m_progDiag.show();
                // The sleeps run on a separate thread so the main thread stays free to draw the
                // dialog updates posted to m_updater.
                final Thread timer = new Thread(new Runnable() {
                    public void run() {
                        m_progStep = 0;
                        while (m_progStep < 8) {
                            try {
                                // An interrupt is only logged. The loop then goes on to post this
                                // step's update, so the step count stays at eight.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The step is copied before posting, since the increment below on
                            // this worker thread can happen before the Runnable runs.
                            final int step = m_progStep;
                            m_updater.post(new Runnable() {
                                public void run() {
                                    // Each step adds to the bar and shows the next message.
                                    // Running totals are 10, 20, 30, 50, 70, 90, 100, so the bar
                                    // is full when the Finalizing message appears at step 6.
                                    if (step == 0) {
                                        m_progDiag.incrementProgressBy(10);
                                        m_progDiag.setMessage(MSG1);
                                    } else if (step == 1) {
                                        m_progDiag.incrementProgressBy(10);
                                        m_progDiag.setMessage(MSG2);
                                    } else if (step == 2) {
                                        m_progDiag.incrementProgressBy(10);
                                        m_progDiag.setMessage(MSG3);
                                    } else if (step == 3) {
                                        m_progDiag.incrementProgressBy(20);
                                        m_progDiag.setMessage(MSG4);
                                    } else if (step == 4) {
                                        m_progDiag.incrementProgressBy(20);
                                        m_progDiag.setMessage(MSG5);

                                    } else if (step == 5) {
                                        m_progDiag.incrementProgressBy(20);
                                        m_progDiag.setMessage(MSG6);

                                    } else if (step == 6) {
                                        m_progDiag.incrementProgressBy(10);
                                        m_progDiag.setMessage(MSG7);
                                    } else if (step == 7) {
                                        // The last step shows the Done! text.
                                        m_progDiag.setMessage(MSG8);
                                        m_progDiag.incrementProgressBy(10);
                                    }


                                }
                            });
                            m_progStep++;
                        }
                        // This resets the step so that a later tap starts again from the first
                        // message. The progress bar is reset to 0 for the same reason, since the
                        // dialog object is reused; that and the dismiss are posted so that they
                        // run after the last update, and the reset comes while the dialog shows.
                        m_progStep = 0;
                        m_updater.post(new Runnable() {
                            public void run() {
                                m_progDiag.setProgress(0);
                                m_progDiag.dismiss();
                            }
                        });
                        // SetMaxAudio is called directly on the worker thread, right after the
                        // dismiss is posted, not from inside the posted Runnable.
                        SetMaxAudio();
                    }
                });

                // The thread is not kept anywhere, and nothing else stops it once started.
                timer.start();

            }
        });
    }

    /**
     * Same structure as ProgressMaxAudio, but with MSU texts, the undo action button, and
     * SetDefaultAudio at the end.
     */
    public void ProgressDefaultAudio() {
        m_updater = new Handler();
        m_progStep = 0;
        ImageButton button_undo = findViewById(R.id.button_undoboost_action);
        button_undo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                m_progDiag.show();
                final Thread timer = new Thread(new Runnable() {
                    public void run() {
                        m_progStep = 0;
                        while (m_progStep < 8) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The step is copied for the same reason as in the boost loop.
                            final int step = m_progStep;
                            m_updater.post(new Runnable() {
                                public void run() {
                                    if (step == 0) {
                                        m_progDiag.incrementProgressBy(10);
                                        m_progDiag.setMessage(MSU1);
                                    } else if (step == 1) {
                                        m_progDiag.incrementProgressBy(10);
                                        m_progDiag.setMessage(MSU2);
                                    } else if (step == 2) {
                                        m_progDiag.incrementProgressBy(10);
                                        m_progDiag.setMessage(MSU3);
                                    } else if (step == 3) {
                                        m_progDiag.incrementProgressBy(20);
                                        m_progDiag.setMessage(MSU4);
                                    } else if (step == 4) {
                                        m_progDiag.incrementProgressBy(20);
                                        m_progDiag.setMessage(MSU5);

                                    } else if (step == 5) {
                                        m_progDiag.incrementProgressBy(20);
                                        m_progDiag.setMessage(MSU6);

                                    } else if (step == 6) {
                                        m_progDiag.incrementProgressBy(10);
                                        m_progDiag.setMessage(MSU7);
                                    } else if (step == 7) {
                                        m_progDiag.setMessage(MSU8);
                                        m_progDiag.incrementProgressBy(10);
                                    }


                                }
                            });
                            m_progStep++;
                        }
                        // Reset as in the boost loop, so the next tap starts again from the first
                        // unboost message with an empty bar.
                        m_progStep = 0;
                        m_updater.post(new Runnable() {
                            public void run() {
                                m_progDiag.setProgress(0);
                                m_progDiag.dismiss();
                            }
                        });
                        // SetDefaultAudio also runs on the worker thread after the dismiss is
                        // posted.
                        SetDefaultAudio();
                    }
                });

                timer.start();

            }
        });
    }

}

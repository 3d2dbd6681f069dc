/*
 * Draws a live wallpaper that redraws once a second while visible. Each frame fills the canvas
 * black, scales the main screen image by the larger of the width and height ratios so it covers
 * the canvas, and draws the scaled boost button at a fixed position. The redraw loop is a Handler
 * that reposts the draw Runnable with a one-second delay. The visibility, surface and destroy
 * callbacks start or stop that loop. The engine also listens to its preferences file and copies
 * the "livewallpaper_movement" boolean into the service's show_appname field.
 */
package com.garvolin.volumeboosterpro.ultimatevolumebooster;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {

    /**
     * Written by the engine's preference listener. It starts as true, which matches the default
     * used when the key is missing.
     */
    public boolean show_appname = true;

    public final static String SHARED_PREFS_NAME="livewallpapersettings";

    @Override
    public Engine onCreateEngine() {
        return new DemoWallpaperEngine();
    }

    private class DemoWallpaperEngine extends Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Gates the rescheduling in draw. Once this is false, the frame being drawn is the last
         * one.
         */
        private boolean mVisible = false;

        public Bitmap button_boost_scaled;
        public Bitmap main_screen_scaled;
        public Bitmap button_undoboost_scaled;
        /**
         * The source bitmaps are decoded once, when the engine is created. Only their scaled
         * copies are rebuilt on each frame.
         */
        public Bitmap button_boost = BitmapFactory.decodeResource(getResources(),
                R.drawable.button_boost);
        public Bitmap main_screen = BitmapFactory.decodeResource(getResources(),
                R.drawable.main_screen);
        public Bitmap button_undoboost = BitmapFactory.decodeResource(getResources(),
                R.drawable.button_undoboost);


        /**
         * moveLaser keeps this value between 450 and 570, inclusive.
         */
        public int laser_y = 450;
        public boolean laser_up = false;

        private final Handler mHandler = new Handler();
        private final Runnable mUpdateDisplay = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        public SharedPreferences mPreferences = null;

        /**
         * Registers for preference changes, then calls the listener once with a null key so the
         * initial value is loaded without waiting for a change.
         */
        DemoWallpaperEngine() {
            super();

            mPreferences = getSharedPreferences(SHARED_PREFS_NAME,
                    MODE_PRIVATE);
            mPreferences.registerOnSharedPreferenceChangeListener(this);

            onSharedPreferenceChanged(mPreferences, null);
        }


        /**
         * lockCanvas can return null, for example before the surface is ready. In that case
         * nothing is drawn or posted, but the next frame is still scheduled if the wallpaper is
         * visible.
         */
        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {

                    Paint paint = new Paint();
                    paint.setTextSize(30);
                    paint.setAntiAlias(true);
                    String text = "";
                    float tWidth = paint.measureText(text, 0, text.length());
                    int width = (int) tWidth / 2;
                    int start_x = c.getWidth() / 2 - width;
                    int y = c.getHeight() / 2;

                    // Draw the background.
                    paint.setColor(Color.BLACK);


                    c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);


                    // Takes the larger ratio so the image fills both dimensions. For example, a
                    // 1080x1920 canvas and a 540x800 image give ratios 2.0 and 2.4. The scale is
                    // 2.4, so the image becomes 1296x1920 and the extra width runs past the right
                    // edge.
                    float ratio_x = (float) c.getWidth() / (float) main_screen.getWidth();
                    float ratio_y = (float) c.getHeight() / (float) main_screen.getHeight();
                    float current_scale = Math.max(ratio_x, ratio_y);

                    // The buttons use the same factor as the background so they keep their size
                    // relative to it.
                    button_boost_scaled = Bitmap.createScaledBitmap(button_boost, (int) (button_boost.getWidth() * current_scale), (int) (button_boost.getHeight() * current_scale), true);
                    main_screen_scaled = Bitmap.createScaledBitmap(main_screen, (int) (main_screen.getWidth() * current_scale), (int) (main_screen.getHeight() * current_scale), true);
                    button_undoboost_scaled = Bitmap.createScaledBitmap(button_undoboost, (int) (button_undoboost.getWidth() * current_scale), (int) (button_undoboost.getHeight() * current_scale), true);

                    c.drawBitmap(main_screen_scaled, 0, 0, null);
                    // The position 105,420 is in canvas pixels and is not multiplied by the scale.
                    c.drawBitmap(button_boost_scaled, 105, 420, null);
                }
            } finally {
                // Only a canvas that was actually locked is unlocked and posted.
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }

            // Removing before posting keeps at most one pending frame. This matters because draw
            // is also called from onVisibilityChanged and onSurfaceChanged.
            mHandler.removeCallbacks(mUpdateDisplay);
            if (mVisible) {
                mHandler.postDelayed(mUpdateDisplay, 1000);
            }
        }


        /**
         * The random expression gives an int from 1 to 10. The method returns -15 only for 2,
         * which is about one call in ten, and 0 otherwise.
         */
        private int littleMove() {
            int random_direction = (int) ((Math.random() * 10.0) + 1.0);
            if (random_direction == 2) {
                return -15;
            }
            return 0;
        }

        /**
         * Moves laser_y by 8 and reverses direction at each bound. For example, going down from
         * 566 gives 574, which is clamped to 570 and flips laser_up. Going up from 454 gives 446,
         * which is clamped to 450 and flips it back.
         */
        private int moveLaser() {
            if (laser_up) {
                laser_y -= 8;
                if (laser_y < 450) {
                    laser_y = 450;
                    laser_up = !laser_up;
                }
                return laser_y;
            } else {
                laser_y += 8;
                if (laser_y > 570) {
                    laser_y = 570;
                    laser_up = !laser_up;
                }
                return laser_y;
            }
        }

        /**
         * The random value covers 1 to 10, and each value has its own case. The initial black is
         * only the value before the switch runs.
         */
        private int randomColor() {
            int color = Color.BLACK;
            int random_color = (int) ((Math.random() * 10.0) + 1.0);
            switch (random_color)
            {
                case 1:
                    color = Color.BLACK;
                    break;
                case 2:
                    color = Color.BLUE;
                    break;
                case 3:
                    color = Color.GREEN;
                    break;
                case 4:
                    color = Color.RED;
                    break;
                case 5:
                    color = Color.WHITE;
                    break;
                case 6:
                    color = Color.YELLOW;
                    break;
                case 7:
                    color = Color.CYAN;
                    break;
                case 8:
                    color = Color.GRAY;
                    break;
                case 9:
                    color = Color.MAGENTA;
                    break;
                case 10:
                    color = Color.LTGRAY;
                    break;
            }
            return color;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences,
                                              String key)
        {
            show_appname = preferences.getBoolean("livewallpaper_movement",
                    true);


        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible draws at once, and that draw schedules the next frame. Becoming
            // hidden removes the pending frame.
            mVisible = visible;
            if (visible) {
                draw();
            } else {
                mHandler.removeCallbacks(mUpdateDisplay);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag and the pending callback means no frame is scheduled for a surface
            // that no longer exists.
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }

        @Override
        public void onDestroy() {
            // Same shutdown as for a destroyed surface, so no delayed draw runs after the engine
            // is gone.
            super.onDestroy();
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }
    }

}

/*
 * Shows the splash layout with a blinking info text, then closes itself from a background thread
 * once MainActivity notifies SPLASH_LOCK or 8000 ms pass.
 */
package com.talbevo.charger.amperemeter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class SplashActivity extends AppCompatActivity {
    private static String TAG = SplashActivity.class.getName();
    private static long   MAX_SPLASH_TIME = 8000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Fades from 0 to 1 in 400 ms after a 100 ms offset, reversing forever, so the text
        // blinks.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(400);
        anim.setStartOffset(100);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.info_text).startAnimation(anim);

        // Close the splash once MainActivity signals the lock, or after the timeout
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                synchronized (MainActivity.SPLASH_LOCK) {
                    try {
                        // A notify issued before this wait starts is not remembered, so in that
                        // case the splash stays for the full timeout.
                        MainActivity.SPLASH_LOCK.wait(MAX_SPLASH_TIME);
                    } catch (InterruptedException ex) { }
                }
                finish();
            }
        };
        splashThread.start();
    }
}

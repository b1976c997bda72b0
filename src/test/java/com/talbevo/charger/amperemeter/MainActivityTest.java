/*
 * The first test checks what onCreate leaves behind: the selector, the CPU rows and the started
 * splash. The second test builds that splash from its intent and checks that its text pulses. It
 * then checks that the splash stays open until a selection in MainActivity notifies SPLASH_LOCK.
 * That test mixes the paused main looper with real threads and sleeps, so its timing rests on the
 * wall clock.
 */
package com.talbevo.charger.amperemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsSelectorAndCpuRowsAndStartsSplash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Spinner selector = main.findViewById(R.id.group_spinner);
        // Seven groups exist and position 0 is selected on creation, so the CPU labels are there
        // without any selection call.
        assertEquals(7, selector.getCount());
        assertEquals("CPU", selector.getSelectedItem());
        assertEquals("CPU idle", ((TextView) main.findViewById(R.id.left_1)).getText().toString());
        assertEquals("CPU awake", ((TextView) main.findViewById(R.id.left_2)).getText().toString());
        assertEquals("CPU active", ((TextView) main.findViewById(R.id.left_3)).getText().toString());
        // getNextStartedActivity removes the intent it returns, so a second call would give the
        // next started intent or null.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitingSplashPulsesAndClosesOnlyWhenMainActivitySignals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The animation must run on the info text itself, fading between fully clear and fully
        // opaque, reversing each time, without end.
        Animation pulse = splash.findViewById(R.id.info_text).getAnimation();
        assertTrue(pulse instanceof AlphaAnimation);
        // Start and end alpha sit in private fields of AlphaAnimation, so they are read by
        // reflection, and delta 0 demands exact values.
        assertEquals(0f, (float) ReflectionHelpers.getField(pulse, "mFromAlpha"), 0f);
        assertEquals(1f, (float) ReflectionHelpers.getField(pulse, "mToAlpha"), 0f);
        assertEquals(Animation.REVERSE, pulse.getRepeatMode());
        assertEquals(Animation.INFINITE, pulse.getRepeatCount());

        // Wait until the splash thread waits on the lock, then check that it stays open.
        long deadline = System.currentTimeMillis() + 2000;
        // This looks for a thread whose class is SplashActivity or one nested in it, in a timed
        // wait. If none appears within 2 s, the test goes on anyway.
        while (System.currentTimeMillis() < deadline && Thread.getAllStackTraces().keySet()
                .stream().noneMatch(t -> t.getState() == Thread.State.TIMED_WAITING
                        && t.getClass().getName().startsWith(SplashActivity.class.getName()))) {
            Thread.sleep(10);
        }
        // With no selection made in these 300 ms, the splash must not have closed on its own.
        Thread.sleep(300);
        assertFalse(splash.isFinishing());

        ((Spinner) main.findViewById(R.id.group_spinner)).setSelection(1);
        // Idling runs onItemSelected, which calls notifyAll on SPLASH_LOCK and wakes the waiting
        // splash thread.
        shadowOf(Looper.getMainLooper()).idle();
        deadline = System.currentTimeMillis() + 4000; // well before the 8 s timeout
        // Only real time is polled here, and the looper is not idled again.
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(splash.isFinishing());
    }
}

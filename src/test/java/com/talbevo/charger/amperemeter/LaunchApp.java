/*
 * The splash that MainActivity starts is only recorded by Robolectric, so it is built here from
 * that recorded intent. The looper clock and real time then advance together until the splash
 * finishes. Each selector position is then picked and its three label/value rows printed, and the
 * window's decor view is drawn into a bitmap and written as PNG.
 */
package com.talbevo.charger.amperemeter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a launcher does (README: mvn test -Dtest=LaunchApp): the main
 * screen, then the splash it started until that closes, then each group picked in the selector.
 * Prints every group's cells and saves the main screen as target/main-screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity returns the intent that onCreate passed to startActivity, so the
        // splash is started the same way the app starts it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.info_text)).getText());
        // There is no deadline, so if the splash never finishes this loop never ends.
        while (!splash.isFinishing()) {
            // idleFor moves the paused looper's clock 100 ms ahead so messages due by then run,
            // and the real sleep gives other threads that time too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Splash closed");

        Spinner selector = main.findViewById(R.id.group_spinner);
        int[][] rows = {{R.id.left_1, R.id.right_1}, {R.id.left_2, R.id.right_2},
                {R.id.left_3, R.id.right_3}};
        for (int group = 0; group < selector.getCount(); group++) {
            selector.setSelection(group);
            // Idling runs the selection callback, which fills the rows through PowerProfile.show
            // and notifies SPLASH_LOCK.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(selector.getSelectedItem());
            for (int[] row : rows) {
                System.out.println("  " + ((TextView) main.findViewById(row[0])).getText() + " | "
                        + ((TextView) main.findViewById(row[1])).getText());
            }
        }

        View screen = main.getWindow().getDecorView();
        // The size is the laid-out window's, and createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved as target/main-screen.png");
    }
}

/*
 * Starts ExampleActivity under Robolectric and polls the main looper until the activity requests
 * another screen, failing after 30 seconds. It then builds AdTestActivity from the captured intent
 * and lets it settle for two seconds. Finally it draws the window into a bitmap and writes a PNG
 * to the path in the system property "example.png".
 */
package com.calrono.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calrono.www.adstrategy.testmodule.androidx.AdTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the example app on Robolectric, the Android host here, against the server stand-in, and
 * saves a picture of the debug screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The deadline is wall-clock time, 30000 ms from now.
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(app).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the example did not open the debug screens; is the server stand-in up?");
            }
            // Runs whatever has been posted to the main looper, then sleeps 10 ms so other threads
            // can make progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // peek only checks for an intent, while this call removes the intent that will be used.
        Intent debugScreens = shadowOf(app).getNextStartedActivity();
        AdTestActivity screens = Robolectric.buildActivity(AdTestActivity.class, debugScreens).setup().get();
        // Advances the looper clock by two seconds so that delayed posts within that span run
        // before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = screens.getWindow().getDecorView();
        // Measures and lays out the decor view at its current size, so that draw uses fresh
        // bounds; a zero width or height makes createBitmap throw.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // If the property is unset this is null, and the FileOutputStream constructor then throws
        // a NullPointerException.
        String png = System.getProperty("example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("example >> debug screens saved to " + png);
    }
}

package com.raldator.peacevoicechange;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raldator.peacevoicechange.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does (README: the start command), agreeing to the notice
 * and the permissions, then prints the main screen's texts and writes target/main-screen.png.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // Layout must be complete here, because the bitmap takes the decor view's width and
        // height.
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        View decor = main.getWindow().getDecorView();
        System.out.println("Screen " + main.getClass().getSimpleName() + ": " + visibleTexts(decor));
        // With w360dp-h640dp at xhdpi (2 pixels per dp), the image is 720 x 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels instead of a blank bitmap.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or the
        // stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}

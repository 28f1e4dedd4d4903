/*
 * Renders one activity offscreen with Robolectric's native graphics and writes it as a PNG under
 * target/screenshots, named after the class. The activity comes from the screenshot.activity
 * system property, or MainActivity by default.
 */
package com.fenvilia.wisdomstation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Renders an activity (default: the launcher activity) to target/screenshots/NAME.png.
 *  Pick another one with -Dscreenshot.activity=fully.qualified.ClassName */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenshotTest {

    @Test
    public void renderLauncherActivity() throws Exception {
        String name = System.getProperty("screenshot.activity", com.fenvilia.wisdomstation.activity.MainActivity.class.getName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls).setup().visible().get();
        // Runs the work posted during setup, so the drawn view is in its settled state.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; at xhdpi (2 px per dp) the 360×640 dp screen
        // gives 720×1280.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File out = new File(dir, cls.getSimpleName() + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // compress returns false when the PNG cannot be written, which fails this check.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
        assertTrue(out.length() > 0);
    }
}

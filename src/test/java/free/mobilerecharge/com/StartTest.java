/*
 * Starts the app the way the system would and checks its first screen. The test confirms that the
 * application object is RewardApplication, finds the launcher activity through the package
 * manager's launch intent, and builds it, expecting LoginActivity with the terms block and the
 * sign-in button visible. It then lays out the window's decor view at 720 by 1280 and draws it
 * into a bitmap. NATIVE graphics mode makes that drawing produce real pixels, which are saved as a
 * PNG in target/start.png.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host does: RewardApplication, then the launcher activity. Leaves a picture
 * of the first screen in target/start.png (the README's start command runs this test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends BackendTest {

    @Test
    public void launcherShowsTermsAndSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RewardApplication);
        // Finding the launcher through the launch intent, rather than naming LoginActivity, makes
        // the test fail if the launcher declared for the package changes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_terms).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // Without an exact measure and layout the decor view has no size, and drawing it would
        // leave the bitmap blank.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the stream even when compressing fails.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Runs one Robolectric test from a plain main method to start the app's launcher activity in a
 * sandbox and report what it shows. The test drives the activity to resumed and drains the main
 * looper. It then prints the view tree with ids, bounds, visibility and text, and renders the
 * window, with any showing dialog drawn on top, into a PNG.
 */
package com.vallelia.dd.wmcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app outside the test suite: boots Robolectric's sandbox with the merged manifest, starts the stand-in
 *  server (stubs/standin), launches the LAUNCHER activity, prints the view tree and writes target/screen.png (native
 *  graphics where the pom's launcher.graphics says so).
 *  Run: mvn -q test-compile exec:exec@launch  (the class name does not end in Test, so surefire skips it) */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    public static void main(String[] args) {
        // JUnitCore runs the class through its RobolectricTestRunner, which provides the Android
        // sandbox that a direct call to launch would lack. The exit status is 0 only when the test
        // passes.
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ManifestProviders.install("androidx.");
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("stand-in server on port " + standin.StandInServer.start(app));
        // Robolectric's package manager holds no app icon unless told (the splash shows it): the manifest's, as a device has
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getApplicationInfo().loadIcon(app.getPackageManager()));
        // The launch intent comes from the package manager's view of the manifest, so the activity
        // started is whichever one the manifest declares as launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application " + app.getClass().getName() + ", launcher " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives create, start, postCreate, resume and visible. Idling the looper afterwards
        // runs work the activity posted while starting.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The bitmap takes the decor view's laid-out size, which the @Config qualifiers determine.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {   // a dialog has its own window: print it and draw it over the screen
            View d = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            dump(d, "");
            canvas.drawColor(0x99000000);
            // The translation centres the dialog's decor over the screen; for example, a
            // 600-pixel-wide dialog on a 720-pixel screen is drawn from x = 60.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // Android's packed ARGB ints share the layout of BufferedImage TYPE_INT_ARGB, so the
        // pixels copy across without conversion.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BufferedImage img = new BufferedImage(bmp.getWidth(), bmp.getHeight(), BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, bmp.getWidth(), bmp.getHeight(), px, 0, bmp.getWidth());
        // The screenshot system property, when set, replaces the default output path.
        File out = new File(System.getProperty("screenshot", "target/screen.png"));
        ImageIO.write(img, "png", out);
        System.out.println("screenshot " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    static void dump(View v, String indent) {
        String id = "";
        // Views whose id has no resource entry throw from getResourceEntryName; the error is
        // swallowed and the id is left out of the line.
        try { if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " [" + v.getLeft() + "," + v.getTop() + " "
                + v.getWidth() + "x" + v.getHeight() + "]" + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}

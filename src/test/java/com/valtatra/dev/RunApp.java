package com.valtatra.dev;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app without an emulator, as Android would: the launcher intent from the manifest, the
 * Application it names, the launcher Activity, then each Activity that one starts, in turn. Prints
 * the view tree of the screen it lands on and writes it to target/app.png.
 * The app's HTTP hosts are answered by the replacement server in stubs/ (nothing reaches the internet).
 * Robolectric runs only inside its own class loader, set up by its JUnit runner, so the main hands
 * a one-test class to JUnitCore.
 *
 *   mvn -B test-compile exec:exec -Prun-app       (the run-app profile in pom.xml)
 */
public final class RunApp {

    public static void main(String[] args) {
        // the app's hosts go to the replacement server (stubs/), started before any client is built
        com.valtatra.dev.server.DevServer.start();
        // Robolectric needs its runner's class loader, so the test class is handed to JUnitCore.
        Result r = JUnitCore.runClasses(Launcher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The exit code is 0 only when the launch test passed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launcher {
        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("launcher intent: " + intent);
            Activity activity = null;
            // Follows at most 10 started activities and stops when one starts nothing; activity
            // stays the last one built. With no launcher intent it stays null and getWindow()
            // below throws.
            for (int i = 0; intent != null && i < 10; i++) {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                System.out.println("started: " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            dump(root, "");
            // There is no screen, so the tree is measured and laid out at a fixed 480 × 800;
            // undrawn sizes would be zero.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // The runapp.png system property overrides the output path.
            String png = System.getProperty("runapp.png", "target/app.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless; the quality 100 has no effect on it.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }

        private static void dump(View v, String indent) {
            // A GONE view is skipped with all its children.
            if (v.getVisibility() == View.GONE) {
                return;
            }
            String text = "";
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                text = " \"" + tv.getText() + "\"" + (tv.getHint() != null ? " hint \"" + tv.getHint() + "\"" : "");
            }
            String id = "";
            try {
                // Ids of 0 or less print nothing; ids without a resource name throw, and the raw
                // number is printed instead.
                id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
            System.out.println(indent + v.getClass().getName() + id + text);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}

package com.bradera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app's service and the manifest's launcher activity under Robolectric (the host), writes a PNG of
 * the screen and prints its visible texts. Run with `mvn -q test -Dtest=Start` while the stand-in server runs; plain
 * `mvn test` leaves it out.
 */
@RunWith(BraderaTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity a = Host.start();
        File png = screenshot(a, "start.png");
        System.out.println("START activity=" + a.getClass().getName());
        System.out.println("START screenshot=" + png.getAbsolutePath());
        for (String t : texts(a.getWindow().getDecorView())) System.out.println("START text: " + t);
    }

    /** The manifest's MAIN/LAUNCHER activity, created, started, resumed and shown as a launcher starts it. */
    static Activity launch() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get());
    }

    /** Brings each activity the app starts to the front, as the system does, and returns the one on top. */
    static Activity follow(Activity a) throws ClassNotFoundException {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = shadowOf(a).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return a;
        return follow(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get());
    }

    /** Texts of the shown TextViews, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Draws the activity's window into a PNG under target/screenshots. */
    public static File screenshot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File png = new File(System.getProperty("bradera.screenshots", "target/screenshots"), name);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}

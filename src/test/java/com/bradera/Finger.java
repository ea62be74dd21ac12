package com.bradera;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * A user's finger on a phone's screen. The app's windows are drawn frame by frame while the
 * clock runs, as a screen does; a tap is a touch on the middle of a view that is shown and lies inside the window on
 * top; the activities the app starts come to the front as the system brings them, and a finished one leaves, handing
 * its result to the one below. Tests run at {@code @Config(qualifiers = "w411dp-h891dp")}.
 */
public final class Finger {
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();

    private Finger() {}

    /** CatfishService served and the launcher's activity started, as a user starts the app; the activity on top. */
    public static Activity launch() throws Exception {
        stack.clear();
        requestCodes.clear();
        OUTSIDE.clear();
        Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        push(launcher, -1);
        return top();
    }

    /** The activity on top once the app's own starts and finishes have been carried out. */
    public static Activity top() throws Exception {
        for (boolean changed = true; changed; ) {
            frames(2);
            changed = false;
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            if (top != null && top.isFinishing()) {
                pop();
                changed = true;
                continue;
            }
            // each start is on both of the instrumentation's lists: the one with the request code is read
            ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && RuntimeEnvironment.getApplication().getPackageName().equals(started.getComponent().getPackageName())) {
                if (top != null) stack.get(stack.size() - 1).pause().stop();
                push(started, next == null ? -1 : next.requestCode);
                changed = true;
            } else if (started != null) {
                OUTSIDE.add(started);
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The activity of class {@code c} on top, waiting for the app to bring it. */
    public static <T extends Activity> T top(Class<T> c) throws Exception {
        Activity[] a = new Activity[1];
        waitFor(() -> c.isInstance(a[0] = top()));
        return c.cast(a[0]);
    }

    private static void push(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(c, intent).setup());
        requestCodes.add(requestCode);
    }

    /** The finished activity leaves; the one below gets its result and comes back. */
    private static void pop() {
        ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        gone.pause();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(gone.get()).getResultCode(),
                        shadowOf(gone.get()).getResultIntent());
            }
            below.restart().resume();
        }
        gone.stop().destroy();
    }

    /** The activities left and their windows gone, for the next test. */
    public static void close() {
        while (!stack.isEmpty()) {
            stack.get(stack.size() - 1).get().finish();
            pop();
        }
    }

    /** The windows on the screen, the top one last. */
    public static List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) if (v.isShown()) out.add(v);
        // a dialog shown in onStart is added before its activity's own window (added on resume); on a phone the
        // activity's window lies below its dialogs, so each dialog goes above the window of its activity
        for (int i = out.size() - 1; i >= 0; i--) {
            View d = out.get(i);
            if (!(d.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) d.getLayoutParams();
            if (p.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION || p.token == null) continue;
            for (int j = out.size() - 1; j > i; j--) {
                if (out.get(j).getLayoutParams() instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) out.get(j).getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                        && ((WindowManager.LayoutParams) out.get(j).getLayoutParams()).token == p.token) {
                    out.add(j, out.remove(i));
                    break;
                }
            }
        }
        return out;
    }

    /** Frames of 16 ms: the clock runs and each window draws, so scrolling views and drawers settle. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            for (View w : windows()) {
                if (w.getWidth() > 0 && w.getHeight() > 0) {
                    Bitmap frame = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
                    w.draw(new Canvas(frame));
                    frame.recycle();   // native memory: a long wait would otherwise pile up frames until the GC runs
                }
            }
        }
    }

    /**
     * Taps the middle of v, once it is shown and lies in the window on top, inside the screen. The finger is down for
     * 50 ms of the clock, but nothing runs between down and up: a list that reloads (a background result handled on
     * the main thread) would otherwise take the row from under the finger, and the tap would be lost.
     */
    public static void tap(View v) throws Exception {
        press(v, 0);
    }

    /** Holds the finger on the middle of v past the long-press timeout, then lifts it. */
    public static void longPress(View v) throws Exception {
        press(v, android.view.ViewConfiguration.getLongPressTimeout() / 16 + 10);
    }

    /**
     * Puts the finger on the middle of v, drags it dy pixels down (up when negative) frame by frame and, held still a
     * moment so that nothing flings, lifts it: a list scrolls by about dy.
     */
    public static void drag(View v, int dy) throws Exception {
        move(v, 0, dy, 20);
    }

    /** Puts the finger on the middle of v, moves it dx pixels right (left when negative) as drag does and lifts it: a pager turns a page. */
    public static void swipe(View v, int dx) throws Exception {
        move(v, dx, 0, 60);
    }

    private static void move(View v, int dx, int dy, int settleFrames) throws Exception {
        frames(20);
        assertTrue("not shown: " + name(v), v.isShown());
        Rect r = new Rect();
        assertTrue("outside the window: " + name(v), v.getGlobalVisibleRect(r) && !r.isEmpty());
        float x = r.exactCenterX() - dx / 2f, y = r.exactCenterY() - dy / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            frames(1);
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 20f, y + dy * i / 20f, 0));
        }
        frames(10);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        frames(settleFrames);
        top();
    }

    private static void press(View v, int holdFrames) throws Exception {
        frames(20);
        assertTrue("not shown: " + name(v), v.isShown());
        List<View> windows = windows();
        assertTrue("under another window: " + name(v), v.getRootView() == windows.get(windows.size() - 1));
        Rect r = new Rect();
        int w = v.getResources().getDisplayMetrics().widthPixels;
        int h = v.getResources().getDisplayMetrics().heightPixels;
        assertTrue("outside the window: " + name(v), v.getGlobalVisibleRect(r) && !r.isEmpty() && r.right <= w && r.bottom <= h);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0);
        v.getRootView().dispatchTouchEvent(down);
        frames(holdFrames);
        MotionEvent up = MotionEvent.obtain(t, t + 16 * Math.max(holdFrames, 3) + 2, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0);
        v.getRootView().dispatchTouchEvent(up);
        frames(20);
        top();
    }

    /** Taps the shown view in the top window whose text (or description) is {@code text}. */
    public static void tap(String text) throws Exception {
        frames(20);
        tap(find(text));
    }

    /** The shown view in the top window whose text or content description is {@code text}. */
    public static View find(String text) {
        List<View> windows = windows();
        View found = find(windows.get(windows.size() - 1), text);
        if (found == null) fail("no shown \"" + text + "\" on the screen: " + texts());
        return found;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        boolean hit = (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                || text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription());
        return hit ? v : null;
    }

    /** Texts shown in the top window. */
    public static List<String> texts() {
        List<View> windows = windows();
        return Start.texts(windows.get(windows.size() - 1));
    }

    /** Taps the field and types text into it, as a keyboard does. */
    public static void type(EditText field, String text) throws Exception {
        tap(field);
        field.getText().replace(0, field.getText().length(), text);
        frames(5);
    }

    /** The back key. */
    public static void back() throws Exception {
        top().onBackPressed();
        top();
    }

    /** The phone turned: the activity on top is made again from its saved state, as the system does; the new one on top. */
    public static Activity turn() throws Exception {
        stack.get(stack.size() - 1).recreate();
        return top();
    }

    /** Waits up to 30 s for condition, frames drawn meanwhile (the server answers on the app's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out; on the screen: " + texts());
            top();
            Thread.sleep(20);
        }
    }

    /** Draws the screen (each window, dialogs centred over the activity) into target/screenshots/name. */
    public static File shot(String name) throws Exception {
        top();
        frames(10);
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View v : windows()) {
            canvas.save();
            canvas.translate(Math.max(0, (w - v.getWidth()) / 2f), Math.max(0, (h - v.getHeight()) / 2f));
            v.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("bradera.screenshots", "target/screenshots"), name);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static String name(View v) {
        String id;
        try {
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = "";
        }
        return v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    /** The intents the app handed to other apps (share, camera, ...), the latest last. */
    public static final List<Intent> OUTSIDE = new ArrayList<>();

    /** Another app or the device starts this intent (a share, a notification tap): its activity comes on top. */
    public static Activity start(Intent intent) throws Exception {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        push(intent, -1);
        return top();
    }

    /** The system's permission question, answered as the user does: the permissions the app asked for last. */
    public static void answerPermissions(Activity main, boolean allow) throws Exception {
        Intent asked = null;
        for (Intent i : OUTSIDE) if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) asked = i;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(main.getApplication()).grantPermissions(names);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        frames(10);
    }
}

/*
 * Drives the app under Robolectric from its launcher entry and prints what each screen shows. It
 * starts the backend replacement on port 9000 and asks the package manager for the package's
 * launch intent. It then loops over up to three activities: each pass builds the named class
 * through setup, advances the main looper in simulated steps, lays the decor view out at 1080 by
 * 1920 and prints it as an indented tree. The intent for the next pass is the next recorded start.
 * launch and dump are static and share no state; the backend must be running before the first
 * activity starts.
 */
package com.solvator.fig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

/**
 * Not a test: the start. Starts the backend replacement, launches the manifest's launcher activity the
 * way a launcher would, runs the main looper past the splash delays, follows the activities it opens
 * and prints each screen as a view tree. Excluded from the normal run (README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Backend.start(9000);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[launch] application = " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The count bounds the chain, so activities that keep opening one another stop after three
        // screens; a null launch intent skips the loop entirely.
        for (int i = 0; i < 3 && intent != null; i++) {
            launch(intent);
            // getNextStartedActivity takes the oldest recorded start off the queue, so only the
            // first activity each screen opened is followed.
            intent = shadowOf(app).getNextStartedActivity();
            // An implicit intent has no component, so launch could not resolve a class from it;
            // following stops here.
            if (intent == null || intent.getComponent() == null) break;
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Forty rounds of 100 ms move the looper clock 4000 ms in total, so runnables posted with
        // delays up to that run; the short real sleep gives other threads time to post back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs followed by layout at the same size give the tree the bounds of a
        // 1080×1920 window before it is printed.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("[launch] activity = " + cls.getName());
        dump(root, 0);
        return activity;
    }

    private static void dump(View v, int depth) {
        // A GONE view and its whole subtree are left out; INVISIBLE views are still printed.
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder("[screen] ");
        // Two spaces per level, so a grandchild of the decor view is indented four spaces after
        // the prefix.
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // When the lookup throws, the id part is dropped and the line is still printed
                // with the class name.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // framework or generated ids
            }
        }
        // EditText and Button extend TextView, so their text is printed as well.
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}

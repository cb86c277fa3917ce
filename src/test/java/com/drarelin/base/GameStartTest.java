/*
 * Finds the activity that the manifest marks as the launcher and runs it under Robolectric. It
 * prints the view tree when the activity comes up and again after three seconds of main-looper
 * time, then prints the engine callbacks recorded in between. The test checks that the two-child
 * overlay layer has been emptied by then and that the content view holds at least three children.
 * The recursive tree helper builds those printouts, giving each view's class, its app resource
 * name and the resource its drawable came from.
 */
package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the manifest's launcher screen comes up with the engine stand-in and prints what came up. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherScreenComesUpAndDropsItsOverlayOnceTheEngineIsReady() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Taking the launch intent from the package manager ties the test to the manifest's
        // launcher entry rather than to a class it names; without such an entry this returns null
        // and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and first layout, so the
        // content view is filled before it is inspected.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("== came up ==\n" + tree(content, ""));
        // Index 1 assumes the content view's second child is the overlay layout, which holds two
        // views at launch.
        RelativeLayout overlay = (RelativeLayout) content.getChildAt(1);
        assertEquals(2, overlay.getChildCount());

        // The main looper is paused, so this advances its clock by three seconds and runs every
        // task posted or delayed into that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== engine ready, splash done ==\n" + tree(content, ""));
        System.out.println("== engine callbacks ==\n" + String.join("\n", Cocos2dxEngine.calls));
        assertEquals(0, overlay.getChildCount());
        assertTrue(content.getChildCount() >= 3);
    }

    private static String tree(View view, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids above 0x7f000000 fall in the app's own resource package, so framework ids and views
        // without an id (-1) get no name and getResourceEntryName never sees an id it cannot
        // resolve.
        if (view.getId() > 0x7f000000) {
            sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Robolectric's shadow records the resource a drawable was inflated from; a drawable
            // built any other way gives no positive id and prints as "?".
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            sb.append(" drawable/").append(res > 0 ? view.getResources().getResourceEntryName(res) : "?");
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces, so the printed text shows nesting by
                // indentation.
                sb.append(tree(group.getChildAt(i), indent + "  "));
            }
        }
        return sb.toString();
    }
}

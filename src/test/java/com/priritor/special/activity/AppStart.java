/*
 * Starts the launcher activity and prints the visible texts of its home screen once they stop
 * changing; it asserts nothing. Each of up to 100 rounds sleeps 50 ms, idles the main looper and
 * collects the texts again. After more than 20 rounds, about a second, a snapshot equal to the
 * previous one ends the loop; otherwise it runs about five seconds and prints whatever was last
 * seen.
 */
package com.priritor.special.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start. Launches MainApplication and the launcher under Robolectric
 * against the servers at their configured addresses (build/start.sh runs the stand-ins from
 * stubs/ there) and prints the texts the home screen shows once its tabs have loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainAppCompatActivity activity = Robolectric.buildActivity(MainAppCompatActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        String shown = "";
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            String now = texts(content, new StringBuilder()).toString();
            if (i > 20 && now.equals(shown)) {
                break;
            }
            shown = now;
        }
        System.out.println("== home screen ==\n" + shown);
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // isShown also checks the ancestors, so a hidden view adds nothing, and neither does its
        // subtree.
        if (!view.isShown()) {
            return out;
        }
        // Non-empty texts are appended one per line in depth-first child order, including those of
        // TextView subclasses such as buttons.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}

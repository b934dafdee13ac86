/*
 * Checks where SplashActivity routes on launch: to LoginActivity without a stored login and to
 * CheckSceneActivity after login, each after a 3 s delay on the main looper, and nowhere once the
 * splash has been left with back.
 */
package com.cz.meetprint;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cz.meetprint.new_view.CheckSceneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: launch and route. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void withoutStoredLoginOpensLoginAfterThreeSeconds() {
        SplashActivity splash = start(SplashActivity.class);
        assertEquals("V2.6", ((TextView) splash.findViewById(R.id.version_tv)).getText().toString());
        // At 2.9 s nothing has started; the extra 100 ms brings the time to exactly 3 s, and the
        // login screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Back during the splash: nothing opens after it
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed and the activity torn down before the delay runs out, so idling past 3 s
        // must start nothing.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(nextStarted());
    }

    @Test
    public void withStoredLoginOpensCheckScene() {
        login();
        start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = nextStarted();
        assertEquals(CheckSceneActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Robolectric tests for HardwareKeyWatcher. They broadcast ACTION_CLOSE_SYSTEM_DIALOGS intents
 * with different "reason" extras and check which listener callbacks fire. They also check that the
 * receiver is registered only when a listener is set and stops reacting after stopWatch. The
 * shared calls list records callback names in the order they arrive.
 */
package com.jalmerel.ontop.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalmerel.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HardwareKeyWatcherTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    /**
     * Sends one close-system-dialogs broadcast, leaving out the extra when reason is null, then
     * idles the main looper so the receiver has run before the caller asserts.
     */
    private void send(String reason) {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        application.sendBroadcast(intent);
        TestSupport.idle();
    }

    @Test
    public void homeRecentAppsAndDreamReachTheListenerUntilStopped() {
        HardwareKeyWatcher watcher = new HardwareKeyWatcher(application);
        watcher.setOnHardwareKeysPressedListenerListener(new HardwareKeyWatcher.OnHardwareKeysPressedListener() {
            @Override
            public void onHomePressed() {
                calls.add("home");
            }

            @Override
            public void onRecentAppsPressed() {
                calls.add("recent");
            }

            @Override
            public void onEnterToDream() {
                calls.add("dream");
            }
        });
        watcher.startWatch();

        send("homekey");
        send("recentapps");
        send("dream");
        // Neither "globalactions" nor a missing reason maps to a callback, so the list stays at
        // three entries.
        send("globalactions");
        send(null);
        assertEquals(List.of("home", "recent", "dream"), calls);

        // After stopWatch a further home broadcast must add nothing.
        watcher.stopWatch();
        send("homekey");
        assertEquals(3, calls.size());
    }

    @Test
    public void withoutListenerNothingIsRegistered() {
        // Counts the receivers the application already has, so only the watcher's own registration
        // is measured.
        int before = shadowOf(application).getRegisteredReceivers().size();
        HardwareKeyWatcher watcher = new HardwareKeyWatcher(application);
        watcher.startWatch();
        assertEquals(before, shadowOf(application).getRegisteredReceivers().size());
        watcher.stopWatch();
        // Stopping a watcher that never registered, then broadcasting, must not throw.
        send("homekey");
    }
}

package com.jalmerel.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalmerel.android.activity_fragment.FirstTimeActivity;
import com.jalmerel.ontop.service.MusicForegroundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.youtube.YouTubeDataApiServer;

/** Starts the app as a user does, against the local YouTube Data API stand-in, and waits on its work. */
public final class TestSupport {
    private static YouTubeDataApiServer server;

    private TestSupport() {
    }

    /** The YouTube Data API stand-in, started once; the request classes are pointed at it. */
    public static YouTubeDataApiServer server() {
        if (server == null) {
            try {
                server = YouTubeDataApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("youtube.root.url", server.rootUrl());
        }
        return server;
    }

    /** Launches FirstTimeActivity as the launcher does, with the overlay permission granted or not. */
    public static FirstTimeActivity launch(boolean overlayGranted) {
        server();
        ShadowSettings.setCanDrawOverlays(overlayGranted);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), FirstTimeActivity.class.getName());
        return Robolectric.buildActivity(FirstTimeActivity.class, launcher).setup().get();
    }

    /** Starts the service with the intent that the app asked for last. */
    public static MusicForegroundService startRequestedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            fail("no service was started");
        }
        return startService(intent);
    }

    public static MusicForegroundService startService(Intent intent) {
        MusicForegroundService service = Robolectric.buildService(MusicForegroundService.class, intent)
                .create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** Launches the app with the permission granted and starts the service it asked for. */
    public static MusicForegroundService startApp() {
        launch(true);
        return startRequestedService();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running what falls due (animations, delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; background requests finish on their own threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until every request queued so far (AsyncTasks run one after another) has answered. */
    public static void drainRequests() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("the queued requests", done::get);
        idle();
    }

    /** The service's main overlay window (the one holding the big or small screen). */
    public static ViewGroup overlay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        ViewGroup found = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // The service tags its main window with the screen mode; dialogs and the 0x0 anchor have no tag.
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY && view.getTag() instanceof Integer) {
                found = (ViewGroup) view;
            }
        }
        return found;
    }

    /** The first view of the given type in the tree under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

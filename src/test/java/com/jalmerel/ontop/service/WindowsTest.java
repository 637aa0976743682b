/*
 * Robolectric tests for the service's two overlay windows, the big screen and the small floating
 * player, told apart by the Integer tag on the overlay root (90 or 91). The helpers click overlay
 * buttons, send broadcasts, dispatch synthetic touches to the small player's transparent button
 * and pass start intents straight to onStartCommand. Each helper idles afterwards so work the
 * service posted has run before the next assertion. The tests cover moving between the windows and
 * dragging, the screen-off pause with its warning dialog, and when interstitial ads appear,
 * counted from log lines. The service field holds the instance from start() and is reassigned when
 * a test starts the app again.
 */
package com.jalmerel.ontop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.jalmerel.android.activity_fragment.MainActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants.PlayerState;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

    /**
     * Tag values the overlay root carries for the big screen and the small window, as read by
     * screen().
     */
    private static final int BIG = 90;
    private static final int SMALL = 91;
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicForegroundService service;

    private void start() {
        service = TestSupport.startApp();
        // Idles a second after starting so work the service posts at startup has run before the
        // first assertion.
        TestSupport.idleFor(1000);
    }

    private static int screen() {
        // The cast throws if the overlay root has no Integer tag.
        return (Integer) TestSupport.overlay().getTag();
    }

    private static void click(int id) {
        TestSupport.overlay().findViewById(id).performClick();
        TestSupport.idleFor(1000);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        TestSupport.idleFor(1000);
    }

    /**
     * Fakes the ACTION_CLOSE_SYSTEM_DIALOGS broadcast with a "reason" extra, such as "homekey" or
     * "recentapps", which the service's key receiver reads.
     */
    private void key(String reason) {
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    /** The transparent button laid over the player in the small window. */
    private static View smallOverlayButton() {
        // The button is the last child of the player view's first child; the assertion fails if
        // the layout no longer puts a Button there.
        ViewGroup player = (ViewGroup) ((ViewGroup) TestSupport.overlay().findViewById(R.id.youtube_view)).getChildAt(0);
        View button = player.getChildAt(player.getChildCount() - 1);
        assertTrue(button instanceof Button);
        return button;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0; the event goes straight
        // to the view instead of through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A down and an up at the same point with no move in between, which the small window treats as
     * a tap and answers by expanding to the big screen.
     */
    private static void tapSmall() {
        View button = smallOverlayButton();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        TestSupport.idleFor(1000);
    }

    /**
     * Moving from (10, 10) to (80, 90) between down and up makes the small window move instead of
     * expand; the returned layout params carry its new x and y.
     */
    private static WindowManager.LayoutParams drag() {
        View button = smallOverlayButton();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 80, 90);
        touch(button, MotionEvent.ACTION_UP, 80, 90);
        TestSupport.idle();
        return (WindowManager.LayoutParams) TestSupport.overlay().getLayoutParams();
    }

    /**
     * Clicks a close button and checks that the service left the foreground and that its receivers
     * are gone.
     */
    private void assertStopsOnClick(int closeId) {
        click(closeId);
        assertTrue(shadowOf(service).isForegroundStopped());
        // onDestroy (200 ms later) lets go of the screen and key receivers.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    @Test
    public void minimizeBackHomeAndRecentsShrinkDragMovesTapExpandsCloseStops() {
        start();
        assertEquals(BIG, screen());
        click(R.id.minimize_big_service);
        assertEquals(SMALL, screen());
        tapSmall();
        assertEquals(BIG, screen());
        // The back key on the big screen shrinks it to the small window instead of closing the
        // service.
        TestSupport.overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idleFor(1000);
        assertEquals(SMALL, screen());

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) TestSupport.overlay().getLayoutParams();
        int x = params.x;
        int y = params.y;
        params = drag();
        // The finger moved on both axes, so both window coordinates must change, and a drag must
        // leave the window small.
        assertNotEquals(x, params.x);
        assertNotEquals(y, params.y);
        assertEquals(SMALL, screen());

        tapSmall();
        // Each tapSmall expands the window first, so the home key and the recents key are each
        // shown to shrink a big screen.
        key("homekey");
        assertEquals(SMALL, screen());
        tapSmall();
        key("recentapps");
        assertEquals(SMALL, screen());
        tapSmall();
        // The back-to-app button shrinks to the small window and opens MainActivity with
        // "service_call" set to true.
        click(R.id.back_to_app_from_service);
        assertEquals(SMALL, screen());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("service_call", false));

        assertStopsOnClick(R.id.close_service_from_small);
    }

    @Test
    public void screenOffPausesAndWarnsOnceASessionUnlessDontShowAgain() {
        start();
        ArrayList<YouTubeProps> videos = new ArrayList<>();
        videos.add(new YouTubeProps("hgtGCd1g7VT", null, "Ed Sheeran - Paper Lanterns (Official Video)"));
        // Queueing one video starts playback, so the first screen-off finds the player playing.
        deliver(new Intent(app, MusicForegroundService.class).putExtra("add_to_queue", new ItemWrapper<>("key", videos)));
        assertEquals(PlayerState.PLAYING, service.currentState);

        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(PlayerState.PAUSED, service.currentState);
        // Pausing replaces the foreground notification's text with this warning.
        assertEquals("Youtube doesn't allow background play", shadowOf(shadowOf(service).getLastForegroundNotification())
                .getContentText().toString());
        // While playing the receiver does not warn; once paused it warns, once a session.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        screen(Intent.ACTION_SCREEN_ON);
        // This screen-off finds the player already paused, so the receiver shows the warning
        // dialog, the first of the session.
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Ticking the checkbox stores "dont_show" in the "background_alert_seen" preferences, so
        // the next screen-off adds no dialog and the count stays at 1.
        warning.findViewById(R.id.checkBox).performClick();
        screen(Intent.ACTION_SCREEN_ON);
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(app.getSharedPreferences("background_alert_seen", 0).getBoolean("dont_show", false));
        screen(Intent.ACTION_SCREEN_ON);
        assertStopsOnClick(R.id.service_close_button);

        // A new session after the stop: the stored "dont_show" flag outlives the service, so its
        // screen-off adds no dialog either.
        start();
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * The receiver answers a screen broadcast by starting the service; Robolectric only records
     * that start, so the test takes the recorded intent and delivers it itself.
     */
    private void screen(String action) {
        broadcast(new Intent(action));
        deliver(shadowOf(app).getNextStartedService());
    }

    private void deliver(Intent intent) {
        service.onStartCommand(intent, 0, 2);
        TestSupport.idleFor(1000);
    }

    /**
     * Counts "InterstitialAd" log lines whose message starts with "show", one per displayed ad.
     */
    private static long adsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.startsWith("show")).count();
    }

    @Test
    public void adsRunFromTheThirdSessionOnly() {
        // With the stored session number at 1, this session shows no ad even after minimizing and
        // ten idle seconds.
        SharedPreferencesHelper.setSessionMusicNumber(app, 1);
        start();
        // Before each trigger, startAdsTimeCounter is moved a second into the past, so any time
        // check against it counts that second as already elapsed.
        service.startAdsTimeCounter -= 1000;
        click(R.id.minimize_big_service);
        TestSupport.idleFor(10000);
        assertEquals(0, adsShown());
        assertStopsOnClick(R.id.close_service_from_small);

        // The next session: an ad is forced at start, shown over the small window, after which the
        // big screen comes back.
        service = TestSupport.startApp();
        // The forced attempt at start: the ad shows over the small window, then the big screen returns.
        TestSupport.idleFor(500);
        assertEquals(1, adsShown());
        assertEquals(SMALL, screen());
        TestSupport.idleFor(1000);
        assertEquals(BIG, screen());

        // Minimizing, the home key and a drag each bring one more ad, after 6, 8 and 10 idle
        // seconds; after the drag the window stays small.
        service.startAdsTimeCounter -= 1000;
        click(R.id.minimize_big_service);
        TestSupport.idleFor(6000);
        assertEquals(2, adsShown());

        tapSmall();
        service.startAdsTimeCounter -= 1000;
        key("homekey");
        TestSupport.idleFor(8000);
        assertEquals(3, adsShown());

        service.startAdsTimeCounter -= 1000;
        drag();
        TestSupport.idleFor(10000);
        assertEquals(4, adsShown());
        assertEquals(SMALL, screen());
    }
}

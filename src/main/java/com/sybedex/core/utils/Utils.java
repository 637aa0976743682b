package com.sybedex.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small view, text and keyboard helpers.
 */
public class Utils {

    private static final long ANIMATION_DURATION_MS = 300;

    /**
     * Called once a collapse or expand animation has ended.
     */
    public interface AnimationCompleteCallback {
        void onAnimationComplete();
    }

    /**
     * Short time since an epoch-millis timestamp: "now" under a minute (or in the future), then
     * "5m", "3h", "2d", "3w". Anything but a Number gives "".
     */
    public static String getCustomTimeElapsedThin(Object epochMillis) {
        if (!(epochMillis instanceof Number)) {
            return "";
        }
        long elapsed = System.currentTimeMillis() - ((Number) epochMillis).longValue();
        if (elapsed < TimeUnit.MINUTES.toMillis(1)) {
            return "now";
        } else if (elapsed < TimeUnit.HOURS.toMillis(1)) {
            return TimeUnit.MILLISECONDS.toMinutes(elapsed) + "m";
        } else if (elapsed < TimeUnit.DAYS.toMillis(1)) {
            return TimeUnit.MILLISECONDS.toHours(elapsed) + "h";
        } else if (elapsed < TimeUnit.DAYS.toMillis(7)) {
            return TimeUnit.MILLISECONDS.toDays(elapsed) + "d";
        }
        return (TimeUnit.MILLISECONDS.toDays(elapsed) / 7) + "w";
    }

    /**
     * The country's name in the device locale, e.g. "FR" gives "France" on an English device.
     */
    public static String getCountryNameFromIsoCode(String iso) {
        return new Locale("", iso).getDisplayCountry();
    }

    public static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shrinks the view's height to 0, then hides it (GONE) and gives back its original
     * LayoutParams height before calling cb.
     */
    public static void collapse(final View view, final AnimationCompleteCallback cb) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int originalHeight = layoutParams == null ? 0 : layoutParams.height;
        animateHeight(view, view.getMeasuredHeight(), 0, new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                restoreHeight(view, layoutParams, originalHeight);
                if (cb != null) {
                    cb.onAnimationComplete();
                }
            }
        });
    }

    /**
     * Shows the view and grows its height from 0 to its full height, then gives back its original
     * LayoutParams height (so MATCH_PARENT stays MATCH_PARENT) before calling cb.
     */
    public static void expand(final View view, final AnimationCompleteCallback cb) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int originalHeight = layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.height;
        view.setVisibility(View.VISIBLE);
        int targetHeight = measureTargetHeight(view, originalHeight);
        animateHeight(view, 0, targetHeight, new Runnable() {
            @Override
            public void run() {
                restoreHeight(view, layoutParams, originalHeight);
                if (cb != null) {
                    cb.onAnimationComplete();
                }
            }
        });
    }

    public static void expand(View view) {
        expand(view, null);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A fixed height is the target as is; MATCH_PARENT takes the parent's height once it has one;
     * otherwise the view is measured at the parent's width.
     */
    private static int measureTargetHeight(View view, int originalHeight) {
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (originalHeight > 0) {
            return originalHeight;
        }
        if (originalHeight == ViewGroup.LayoutParams.MATCH_PARENT && parent != null && parent.getHeight() > 0) {
            return parent.getHeight();
        }
        int widthSpec = (parent != null && parent.getWidth() > 0)
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Animates the LayoutParams height from one value to another; onEnd always runs when the
     * animation ends, also when both values are 0.
     */
    private static void animateHeight(final View view, int from, int to, final Runnable onEnd) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = from;
            view.requestLayout();
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layoutParams != null) {
                    layoutParams.height = (int) animation.getAnimatedValue();
                    view.requestLayout();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        animator.start();
    }

    private static void restoreHeight(View view, ViewGroup.LayoutParams layoutParams, int originalHeight) {
        if (layoutParams != null) {
            layoutParams.height = originalHeight;
            view.requestLayout();
        }
    }
}

/*
 * Makes a view visible and animates it from fully transparent, shifted down by
 * ScreenMetrics.Companion.dpToPx(48f), to full opacity at its resting position over duration
 * milliseconds, slowing toward the end.
 */
package tech.privofen.system;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ViewFadeInAnimator {
    public static void fadeIn(View view, int duration) {
        view.setAlpha(0f);
        view.setTranslationY(ScreenMetrics.Companion.dpToPx(48f));
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).translationY(0f).setDuration(duration)
            .setInterpolator(new DecelerateInterpolator()).start();
    }
}

package com.galrozo.kuisfamilyseratus.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View animations shared by the screens.
 */
public class AnimationHelper {

    /**
     * Slides a shown view into place from the given side: "up" comes from above, "down" from
     * below.
     */
    public static void animate(View view, int duration, String side) {
        // Any side other than "up", in any case, comes from below. Offsets are fractions of the
        // view's own height: -1 starts it one full height above its place, 1 one height below.
        float from = side.equalsIgnoreCase("up") ? -1f : 1f;
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(duration);
        view.startAnimation(slide);
    }

    /**
     * Visible first, since a hidden view would not draw the slide.
     */
    public static void animateIn(View view, int duration, String side) {
        view.setVisibility(View.VISIBLE);
        animate(view, duration, side);
    }

    /**
     * Fades the view out, then removes it from the layout.
     */
    public static void animateOut(final View view, int duration) {
        // The view keeps its space while it fades.
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(duration);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set GONE only when the fade ends, so the layout closes up after the fade rather
                // than before it.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fade);
    }
}

// Stand-in for CircularReveal's SupportAnimator (not served for the support library), written
// for this project: wraps a platform Animator and bridges its listener.
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

public class SupportAnimator {
    public interface AnimatorListener {
        void onAnimationStart();
        void onAnimationEnd();
        void onAnimationCancel();
        void onAnimationRepeat();
    }

    /**
     * Always wraps a platform Animator here; the library's SupportAnimator is abstract and has a
     * separate implementation for devices older than Lollipop.
     */
    private final Animator animator;

    SupportAnimator(Animator animator) { this.animator = animator; }

    public void addListener(final AnimatorListener l) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator a) { l.onAnimationStart(); }
            @Override public void onAnimationEnd(Animator a) { l.onAnimationEnd(); }
            @Override public void onAnimationCancel(Animator a) { l.onAnimationCancel(); }
            @Override public void onAnimationRepeat(Animator a) { l.onAnimationRepeat(); }
        });
    }

    public void setInterpolator(Interpolator interpolator) { animator.setInterpolator(interpolator); }

    public void setDuration(long duration) { animator.setDuration(duration); }

    public void start() { animator.start(); }
}

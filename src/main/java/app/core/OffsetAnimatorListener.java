/*
 * Relays each frame of a ValueAnimator to the app bar behaviour. On every update it passes the
 * animated value as an int, together with the stored coordinator layout and app bar, to the
 * behaviour's c method.
 */
package app.core;

import android.animation.ValueAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class OffsetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final AppBarLayout.BaseBehavior behavior;
    public final CoordinatorLayout layout;
    public final AppBarLayout appBar;

    public OffsetAnimatorListener(AppBarLayout.BaseBehavior behavior, CoordinatorLayout mainLayout, AppBarLayout appBar) {
        this.behavior = behavior;
        this.layout = mainLayout;
        this.appBar = appBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast unboxes an Integer, so the animator must produce int values. A float animator
        // would throw ClassCastException here.
        this.behavior.c(layout, appBar, (int) animation.getAnimatedValue());
    }
}

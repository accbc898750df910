package app.core;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SnapHelperBase extends RecyclerView.OnFlingListener {

    public RecyclerView recyclerView;
    public Scroller scroller;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        public boolean hasScrolled = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (hasScrolled) {
                    hasScrolled = false;

                    snapToTarget();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                hasScrolled = true;
            }
        }

    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }

        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.setOnFlingListener(null);
        }

        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            if (recyclerView.getOnFlingListener() != null) {
                throw new IllegalStateException("An instance of OnFlingListener already set.");
            }
            this.recyclerView.addOnScrollListener(scrollListener);
            this.recyclerView.setOnFlingListener(this);

            // Create a scroller with a decelerating interpolator.
            scroller = new Scroller(recyclerView.getContext(),
                    new DecelerateInterpolator());

            // snap to the current target right away
            snapToTarget();
        }
    }

    /**
     * Snaps to a target view in the currently attached {@link RecyclerView.LayoutManager}.
     */
    public void snapToTarget() {

        if (recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }

        int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, snapView);
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
        }
    }

    /**
     * Create a {@link SnapScroller} that will smoothScroll to the snap view.
     *
     * @param layoutManager The {@link RecyclerView.LayoutManager} to create the
     *                      {@link SnapScroller} with.
     * @return The new {@link SnapScroller} or {@code null} if the
     * {@link RecyclerView.LayoutManager} does not implement
     * {@link RecyclerView.z.b_2}.
     */
    @Deprecated
    public SnapScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.z.b_2)) {
            return null;
        }
        return new SnapScroller(recyclerView.getContext()) {
            @Override
            public void onTargetFound(View targetView,
                                                RecyclerView.a0 state,
                                                RecyclerView.z.a_2 action) {

                if (recyclerView == null) {
                    // The associated RecyclerView has been removed so there is no action to take.
                    return;
                }
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(),
                        targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = timeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.a(dx, dy, time, interpolator);
                }
            }

            @Override
            public float speedPerPixel(DisplayMetrics displayMetrics) {
                return 100.0F / displayMetrics.densityDpi;
            }
        };
    }

    /**
     * Returns the position to snap to for the given layout manager and the given horizontal and
     * vertical values.
     */
    public abstract int findTargetPosition(RecyclerView.LayoutManager layoutManager, int horizontal, int vertical);

    /**
     * Override this method to snap to a particular point within the target view or the container
     * view on any axis.
     *
     * @param layoutManager the {@link RecyclerView.LayoutManager} associated with the attached
     *                      {@link RecyclerView}
     * @param targetView    the target view that is chosen as the view to snap
     * @return the distances to scroll by. out[0] is the distance
     * on horizontal axis and out[1] is the distance on vertical axis.
     */
    public abstract int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView);

    /**
     * Finds the view to snap to within the attached {@link RecyclerView}.
     *
     * @param layoutManager the {@link RecyclerView.LayoutManager} associated with the attached
     *                      {@link RecyclerView}.
     * @return the target view to snap to or {@code null} if no view found.
     */
    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

}

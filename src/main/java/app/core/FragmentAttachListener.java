/*
 * Waits to attach a fragment's view holder until its container frame has a parent. On each layout
 * change it checks the container. Once a parent exists, it unregisters itself and reports the
 * holder as attached to the adapter.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

public class FragmentAttachListener implements View.OnLayoutChangeListener {

    public final FragmentStateAdapter adapter;
    public final FrameLayout container;
    public final FragmentViewHolder callback;

    public FragmentAttachListener(FragmentStateAdapter adapter, FrameLayout container, FragmentViewHolder callback) {
        this.adapter = adapter;
        this.container = container;
        this.callback = callback;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (container.getParent() != null) {
            // Removing the listener first means later layout passes on this container no longer
            // reach it, so the adapter is told only once.
            container.removeOnLayoutChangeListener(this);
            adapter.onViewAttachedToWindow(callback);
        }
    }

}

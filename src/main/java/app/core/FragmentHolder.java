/*
 * Fragment lifecycle callbacks object that keeps the FragmentStateAdapter, Fragment and
 * FrameLayout given to its constructor in final fields. The three references are stored together,
 * so the callback can act on that one fragment and its container within the adapter.
 */
package app.core;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class FragmentHolder extends FragmentManager.FragmentLifecycleCallbacks {
    public final FrameLayout layout;
    public final Fragment fragment;
    public final FragmentStateAdapter adapter;

    public FragmentHolder(FragmentStateAdapter fragmentStateAdapter, Fragment fragment, FrameLayout frameLayout) {
        this.adapter = fragmentStateAdapter;
        this.fragment = fragment;
        this.layout = frameLayout;
    }
}

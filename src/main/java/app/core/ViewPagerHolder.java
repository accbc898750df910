/*
 * Stores only the PagerDelegate; the ViewPager2 and RecyclerView arguments are accepted but not
 * kept.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerHolder {

  public final PagerDelegate delegate;

  public ViewPagerHolder(ViewPager2 v, PagerDelegate delegate, RecyclerView r) {
    this.delegate = delegate;
  }

}

package com.cynetor.agenda.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynetor.agenda.free.R;

/**
 * Binds WidgetStart's icon field and routes clicks on the start view to onStartClick, undoing both
 * in unbind.
 */
public class WidgetStart_ViewBinding implements Unbinder {
	private WidgetStart target;

	/**
	 * Kept so unbind can detach the click listener.
	 */
	private View startView;

	public WidgetStart_ViewBinding(final WidgetStart target, View source) {
		this.target = target;
		target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);

		startView = Utils.findRequiredView(source, R.id.start, "method 'onStartClick'");
		// The debouncing listener collapses rapid repeated taps into one call.
		startView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onStartClick();
			}
		});
	}

	@Override
	public void unbind() {
		WidgetStart target = this.target;
		// A second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.icon = null;

		startView.setOnClickListener(null);
		startView = null;
	}
}

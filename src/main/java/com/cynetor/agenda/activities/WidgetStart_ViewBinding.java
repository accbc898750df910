package com.cynetor.agenda.activities;

import app.core.ClickAdapter;
import app.core.ViewFinder;

import android.view.View;
import android.widget.ImageView;

import butterknife.R;
import butterknife.Unbinder;

/**
 * Binds the icon and the start control; both lookups are required and fail at construction if
 * absent.
 */
public class WidgetStart_ViewBinding implements Unbinder {
	public WidgetStart_ViewBinding(WidgetStart target, View source) {
		target.icon = ViewFinder.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);

		ViewFinder.findRequiredView(source, me.jfenn.androidutils.R.id.start, "method 'onStartClick'").setOnClickListener(new ClickAdapter() {

		});
	}
}

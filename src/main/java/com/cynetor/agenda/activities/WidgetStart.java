/*
 * A configuration screen for a home screen app widget reads the widget id, animates an icon in,
 * and returns RESULT_OK with that id once calendar read permission is held. EventBus drives a
 * two-step start. onPostResume posts a Placeholder, onPlaceholder builds the ConfigBuilder and
 * posts a RoutinesEvent, and onRoutinesStart calls AgendaApp.startRoutines. Registration happens
 * in onResume and is undone in onPause, so these handlers run only while the activity is resumed.
 */
package com.cynetor.agenda.activities;

import app.core.AgendaApp;
import app.core.AppUtils;
import app.core.ClassRegistry;
import app.core.DisplayTarget;
import app.core.ConfigBuilder;
import app.core.Placeholder;
import app.core.RoutinesEvent;
import app.core.Utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cynetor.agenda.free.R;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WidgetStart extends AppCompatActivity {

	/**
	 * Built in onPlaceholder and released in onDestroy; null until the first Placeholder event
	 * arrives.
	 */
	public ConfigBuilder config;

	public ImageView icon;

	/**
	 * Starts invalid so that a launch without the extra is caught and finished in onCreate.
	 */
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * MAIN_ORDERED queues delivery on the main thread, so this runs after the post in onPostResume
	 * returns, not inside it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onPlaceholder(Placeholder event) {
		// Initialize config
		config = new ConfigBuilder(this);
		// The license and key are stored encoded and become plain strings through AppUtils.decode
		// before they are placed on the config.
		String license = AppUtils.decode("VLbf4W4N5BTXCK+xKj5lk9+TzzY=", 16);
		config.hasLicense = true;
		config.license = license;
		String privateKey = AppUtils.decode("FBBUBcTGUzdjadbZ9p0UZFBFIMDHGG8XGQHMYgWNNLMMl2ADoL54fJt7jV0NUnKrRlTX11NntC07G3XcuNjKX68zEge144X34lA69Av//luLSHsAn5EN0QQAgcDcWsf084jRv/3E/Y2agoZ3Japvq5ULj1oguljwVHZSvhHgXR0T7btZg0mBeXRr2aT4Aomsh7FaM9H8F2/M1eG0dqLKBHHgmjSKOaIbM/vGciIBCXXv+rYIa/1MLrevDRmp6Mg/PrP+miGoSx9s8bUu7cLFC6bZrlfe4zZj2GKhSuBtwOgHYx3AegMKVz7eTFzkLm84N1OjVIjdfNfuhla07n26WBpoTQarg3pYQyOMgPH+kN5pRX8rn5+jIxYhhpHoZgosYxYUKHGS", 19);
		config.hasPrivateKey = true;
		config.privateKey = privateKey;
		config.setDisplayTarget(DisplayTarget.ACTIVITY);
		// These are color resource ids, not resolved color values.
		config.primaryColor = R.color.primary;
		config.primaryDarkColor = R.color.primaryDark;
		config.customFont = false;
		config.lockPrivate = true;
		config.enabled = true;
		config.debug = false;

		// Continue with the routines once the config is ready
		try {
			// The event is created reflectively from the class registered for RoutinesEvent.
			// requireNonNull throws if none is registered, and that error, like a newInstance
			// failure, is only printed, so routines then never start.
			EventBus.getDefault().post(Objects.requireNonNull(ClassRegistry.classes.get(RoutinesEvent.class)).newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that every exit other than the two success paths reports cancellation to
		// the widget host.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_start);
		// Binds icon and the start button's click handler before icon is used below.
		new WidgetStart_ViewBinding(this, getWindow().getDecorView());

		// Get the extras from the intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Started without a widget id.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish does not return from onCreate, so the animation setup below still runs.
			finish();
		}

		// Only on a fresh start; a recreated activity skips the pop-in.
		if (savedInstanceState == null) {
			icon.setScaleX(0);
			icon.setScaleY(0);

			final ObjectAnimator animatorX = ObjectAnimator.ofFloat(icon, "scaleX", 1);
			final ObjectAnimator animatorY = ObjectAnimator.ofFloat(icon, "scaleY", 1);

			final AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animatorX, animatorY);
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Shown only when scaling begins, which is after the 500 ms start delay.
					icon.setVisibility(View.VISIBLE);
				}
			});
			animatorSet.setDuration(300);
			animatorSet.setStartDelay(500);
			animatorSet.start();
		}
	}

	@Override
	public void onDestroy() {
		// Still null if no Placeholder event was delivered before destruction.
		if (config != null) {
			config.release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register in onResume, so events posted while paused are not delivered
		// here.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		try {
			// Posted after onResume has registered this activity, so onPlaceholder receives it,
			// and every resume posts it again and builds a fresh config.
			EventBus.getDefault().post(Objects.requireNonNull(ClassRegistry.classes.get(Placeholder.class)).newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 1234 matches the request code used in onStartClick. A denial or an empty result, as from
		// a cancelled request, leaves the screen open with RESULT_CANCELED still set.
		if (requestCode == 1234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Utils.onTimeChanged();

			Intent resultValue = new Intent();
			// The host expects the widget id back in the result data before it accepts the widget.
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onRoutinesStart(RoutinesEvent event) {
		AgendaApp.startRoutines();
	}

	public void onStartClick() {
		final String[] permissions = new String[]{ Manifest.permission.READ_CALENDAR };
		// There are three outcomes: permission already held means immediate success, a needed
		// rationale shows a dialog first, and otherwise the system request is made directly.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			// Calendar permission is not granted yet.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR)) {
				// Show the user why the Calendar permission is required
				final AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.calendar_permission_rationale_title);
				alert.setMessage(R.string.calendar_permission_rationale);
				// OK asks again with the same request code, and the answer arrives in
				// onRequestPermissionsResult.
				alert.setPositiveButton(R.string.ok, (dialog, which) -> {
					// Request the permissions again
					ActivityCompat.requestPermissions(this, permissions, 1234);
				});
				// Cancel closes the screen with the RESULT_CANCELED set in onCreate.
				final DialogInterface.OnClickListener cancelListener = (dialog, which) -> finish();
				alert.setNegativeButton(R.string.cancel, cancelListener);

				alert.create().show();

			} else {
				// Request the permission
				ActivityCompat.requestPermissions(this, permissions, 1234);
			}
		}
		else {
			Utils.onTimeChanged();

			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	}
}

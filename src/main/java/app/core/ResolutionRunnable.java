/*
 * Acts on a failed connection result, and only while the callback fragment is started. The first
 * branch that applies wins: it starts the activity intent built from the result's pending intent,
 * lets the availability helper show a resolution for a user-resolvable code, shows an
 * indeterminate progress dialog for error code 18, or hands the failure and request code to the
 * api manager.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class ResolutionRunnable implements Runnable {

    public final ResolvingLifecycleCallback lifecycleFragment;
    public final ResolutionRequest result;

    public ResolutionRunnable(ResolvingLifecycleCallback lifecycleFragment, ResolutionRequest result) {
        this.lifecycleFragment = lifecycleFragment;
        this.result = result;
    }

    @Override
    public final void run() {
        // When the fragment is not started the run does nothing at all.
        if (!lifecycleFragment.started) {
            return;
        }
        ConnectionResultInfo info = result.info;
        if (info.hasResolution()) {
            lifecycleFragment.mLifecycleFragment.startActivityForResult(GoogleApiActivity.a(lifecycleFragment.getActivity(), info.pendingIntent, result.requestCode, false), 1);
        } else if (lifecycleFragment.apiAvailability.isUserResolvable(info.errorCode)) {
            lifecycleFragment.apiAvailability.resolveError(lifecycleFragment.getActivity(),
                    lifecycleFragment.mLifecycleFragment, info.errorCode, lifecycleFragment);
        } else if (info.errorCode == 18) {
            Activity activity = lifecycleFragment.getActivity();
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(0);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(progressBar);
            builder.setMessage(ErrorStrings.getErrorString(activity, 18));
            builder.setPositiveButton("", null);
            AlertDialog dialog = builder.create();
            ApiAvailability.showDialogFragment(activity, dialog, "GooglePlayServicesUpdatingDialog", lifecycleFragment);
            // The listener holds this runnable and the dialog, and is registered with the
            // application context rather than the activity.
            lifecycleFragment.apiAvailability.registerListener(lifecycleFragment.getActivity()
                    .getApplicationContext(), new DialogHolder(this, dialog));
        } else {
            ((ApiManagerLifecycleHelper) lifecycleFragment).apiManager.handleFailure(info, result.requestCode);
        }
    }
}

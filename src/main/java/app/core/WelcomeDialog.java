package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynetor.agenda.free.R;

/**
 * The welcome dialog of the Options screen. It shows on every open until its close button is
 * pressed, which stores "dialog_closed".
 */
public class WelcomeDialog extends DialogFragment {

    public static WelcomeDialog create() {
        return new WelcomeDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        return new AlertDialog.Builder(context)
                .setTitle(R.string.welcome_title)
                .setMessage(R.string.welcome_message)
                .setPositiveButton(R.string.welcome_close, (dialog, which) ->
                        AgendaApp.getPrefs(context).edit().putBoolean("dialog_closed", true).apply())
                .create();
    }

}

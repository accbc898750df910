/*
 * Immutable pair linking a dialog to the ResolutionRunnable that owns it.
 */
package app.core;

import android.app.Dialog;

public final class DialogHolder {

    public final ResolutionRunnable owner;
    public final Dialog dialog;

    public DialogHolder(ResolutionRunnable owner, Dialog dialog2) {
        this.owner = owner;
        dialog = dialog2;
    }

}

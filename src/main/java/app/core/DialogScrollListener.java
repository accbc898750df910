/*
 * Keeps the top and bottom views of a dialog's scrollable area as state for a nested scroll view
 * listener.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.core.widget.NestedScrollView;

public class DialogScrollListener implements NestedScrollView.b_2 {

    public final View topView;
    public final View bottomView;

    public DialogScrollListener(AlertController controller, View topView, View bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
    }
}

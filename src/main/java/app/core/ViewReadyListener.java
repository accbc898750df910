/*
 * Listener with one callback that receives a View.
 */
package app.core;

import android.view.View;

public interface ViewReadyListener extends BaseListener {

    void onViewReady(View view);

}

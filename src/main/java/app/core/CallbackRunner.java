/*
 * Wraps a ClientHandler as a Runnable; each run calls handle on the stored callback.
 */
package app.core;

public final class CallbackRunner implements Runnable {

    public final ApiManager.ClientHandler callback;

    public CallbackRunner(ApiManager.ClientHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.handle();
    }

}

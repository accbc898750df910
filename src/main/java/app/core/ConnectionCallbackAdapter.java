/*
 * Implements oo.a_2 and holds the wk it was given as its delegate.
 */
package app.core;

public final class ConnectionCallbackAdapter implements oo.a_2 {
    public final wk delegate;

    public ConnectionCallbackAdapter(wk delegate) {
        this.delegate = delegate;
    }
}

/*
 * Pending operation that adapts another one. await blocks on the wrapped operation with the same
 * timeout and wraps its response in a WrappedResponse. Status listeners are registered directly on
 * the wrapped operation, so they see its status.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public abstract class WrappingPendingResult<T1 extends CallResult, T2 extends CallResult> extends PendingOperation<T1> {

    public final PendingOperation<T2> wrapped;

    public WrappingPendingResult(PendingOperation<T2> pendingResult) {
        // A null operation is rejected at construction, so wrapped is never null afterwards.
        Preconditions.checkNotNull(pendingResult);
        wrapped = pendingResult;
    }

    @Override
    public T1 await(long time, TimeUnit unit) {
        T2 response = wrapped.await(time, unit);
        // only ResponseConverter instances are expected to extend this class
        ResponseConverter converter = (ResponseConverter) this;
        // The wrapped operation's response must be a RawResponse, or this cast throws
        // ClassCastException.
        return (T1) new WrappedResponse((RawResponse) response);
    }

    @Override
    public void addStatusListener(PendingOperation.StatusListener callback) {
        wrapped.addStatusListener(callback);
    }
}

/*
 * Turns a pending call into a deferred task that completes through listeners run on the shared
 * default scheduler.
 */
package app.core;

public class ResultFutures {

    public static final Scheduler defaultScheduler = new DefaultScheduler();

    static public interface Scheduler {
    }

    public interface ResultHolder<R extends CallResult, T> {
    }

    /**
     * Returns the task at once; it completes only when the pending call fires the registered
     * listener, which converts the result through the adapter.
     */
    public static <R extends CallResult, T extends WeatherResult<R>> Deferred<T> asFuture(PendingCall<R> pending, T result) {
        ConnectionCallbackAdapter converter = new ConnectionCallbackAdapter(result);
        DeferredSource<T> task = new DeferredSource<>();
        pending.addListener(new ResultCallbackAdapter(pending, task, converter, defaultScheduler));
        return task.task;
    }


}

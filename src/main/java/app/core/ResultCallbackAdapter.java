/*
 * Connects a pending operation's status callback to a task. On a successful status it collects the
 * operation's result without waiting, stores it in the converter's response holder and completes
 * the task with that holder. Any other status fails the task with an exception built from that
 * status.
 */
package app.core;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public final class ResultCallbackAdapter implements PendingOperation.StatusListener {

    public final PendingOperation client;

    public final TaskCompletion taskSource;

    // if the result of the call is a success, finish the Task, or fail it

    public final ResultFutures.ResultHolder resultConverter;

    public final ResultFutures.Scheduler statusConverter;

    public ResultCallbackAdapter(PendingOperation client,
                          TaskCompletion taskSource,
                          ResultFutures.ResultHolder resultConverter,
                          ResultFutures.Scheduler statusConverter) {
        this.client = client;
        this.taskSource = taskSource;
        this.resultConverter = resultConverter;
        this.statusConverter = statusConverter;
    }

    @Override
    public final void onResult(Status status) {
        // Success means the status field c is zero or less.
        boolean isSuccessful = status.c <= 0;

        if (isSuccessful) {
            CallResult result = client.await(0L, TimeUnit.MILLISECONDS);
            // The casts require resultConverter to be a ConnectionCallbackAdapter and
            // statusConverter to be a StatusConverter, or they throw ClassCastException.
            ResponseHolder response = ((ConnectionCallbackAdapter) resultConverter).delegate;
            response.result = result;
            taskSource.task.setResult(response);
        } else {
            taskSource.task.setException(((StatusConverter) statusConverter).toException(status));
        }
    }
}

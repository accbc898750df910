/*
 * Base for one queued call against a client connection. Subclasses run the task and report a
 * result, failure status or runtime exception; toStatus turns a RemoteException into a Status with
 * code 8.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

public abstract class RemoteCallback {

    public RemoteCallback(int i) {
    }

    public abstract void runTask(ApiManager.ClientConnection<?> connection) throws DeadObjectException;

    public abstract void notifyResult(ResultTracker tracker, boolean flag);

    public abstract void onFailure(Status status);

    public abstract void onException(RuntimeException runtimeException);

    /**
     * A message "x" from a TransactionTooLargeException becomes "TransactionTooLargeException: x";
     * a null message is appended as "null".
     */
    public static Status toStatus(RemoteException e) {
        StringBuilder sb = new StringBuilder();
        if (e instanceof TransactionTooLargeException) {
            sb.append("TransactionTooLargeException: ");
        }
        sb.append(e.getLocalizedMessage());
        return new Status(8, sb.toString());
    }

}

/*
 * When a tracked result completes, this callback removes it from the tracker's pendingResults, so
 * the set holds only outstanding results. The completion status itself is ignored.
 */
package app.core;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/** Removes a pending result from the tracker's pending result set. */
public final class PendingResultRemover implements StatusPendingResult.ResultCallback {

  public final PendingResultTracker client;
  public final BasePendingResult result;

  public PendingResultRemover(PendingResultTracker client, BasePendingResult result) {
    this.client = client;
    this.result = result;
  }

  @Override
  public final void onComplete(Status status) {
     client.pendingResults.remove(result);
  }

}

/*
 * Collects one outcome and one client id per API key and completes the callback's task once every
 * expected result has arrived.
 */
package app.core;

import java.util.Map;

/** A class for accumulating results and merging them. */
public final class ResultAccumulator {
  public int pendingCount;
  public boolean hasFailure;
  public CompactMap<ApiKey<?>, ConnectionOutcome> results;
  public CompactMap<ApiKey<?>, String> errors;
  public ResultSource<Map<ApiKey<?>, String>> callback;

  public final void recordResult(
      ApiKey<?> api, ConnectionOutcome result, String clientId) {

    results.put(api, result);
    errors.put(api, clientId);
    pendingCount--;
    if (!result.isSuccess()) {
      hasFailure = true;
    }

    // pendingCount must be preset to the number of expected calls. With 2, the second call
    // completes the task: with ResultsFailure if either outcome failed, otherwise with the
    // client-id map.
    if (pendingCount == 0) {
      if (hasFailure) {
        ResultsFailure exception = new ResultsFailure(results);
        callback.task.setException(exception);
      } else {
        callback.task.setResult(errors);
      }
    }
  }
}

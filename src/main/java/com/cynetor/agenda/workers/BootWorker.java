/*
 * A WorkManager worker whose work step does nothing and always reports success, so any request
 * that runs it finishes at once.
 */
package com.cynetor.agenda.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class BootWorker extends Worker {

    public BootWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        return new ListenableWorker.Result.Success(); // Success
    }
}

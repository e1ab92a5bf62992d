/*
 * Background job that WorkManager runs when a push message carries data; it only writes a debug
 * log line and returns success, so WorkManager treats the job as finished and does not retry it.
 */
package app.cyrolor.com;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import id.Assertions;

public final class FirebaseJobWorker extends Worker
{

    public FirebaseJobWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        Assertions.checkNotNullParameter("appContext", appContext);
        Assertions.checkNotNullParameter("workerParams", workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");
        return ListenableWorker.Result.success();
    }
}

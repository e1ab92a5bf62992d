package app.cyrolor.com;

import strings.MessageStrings;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import callbacks.MultiTaskRunnable;

import com.google.firebase.messaging.FirebaseMessagingService;

import push.PushMessage;

import id.Assertions;

import java.util.Collections;

import requests.UploadImageCallback;

import workers.WorkerRuntime;

import common.AssignUserAdapter;

public final class theFirebaseMessagingService extends FirebaseMessagingService
{

    @Override
    public final void d(PushMessage remoteMessage) {
        PushMessage.Notice notice = remoteMessage.getNotice();
        Assertions.checkNotNull(notice);
        String title = notice.title;
        PushMessage.Notice notice2 = remoteMessage.getNotice();
        Assertions.checkNotNull(notice2);
        String body = notice2.body;
        // Title and body are handed to the main thread because the callback runs off it.
        new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(title, 3, body));
        // Enqueues the worker only when the data payload has entries.
        if (((AssignUserAdapter) remoteMessage.getData()).size > 0) {
            remoteMessage.getData().toString();
            Log.d("FirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            UploadImageCallback.Builder builder = new UploadImageCallback.Builder(FirebaseJobWorker.class);
            UploadImageCallback request = builder.build();
            WorkerRuntime runtime;
            // Reads the runtime under its lock, falling back to the default instance.
            synchronized (WorkerRuntime.LOCK) {
                runtime = WorkerRuntime.instance;
                if (runtime == null) {
                    runtime = WorkerRuntime.defaultInstance;
                }
            }
            // Without an initialized runtime the job cannot be queued, so this fails loudly.
            if (runtime == null) {
                throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
            }
            runtime.enqueue(Collections.singletonList(request)).enqueue();
        }
        if (remoteMessage.getNotice() != null) {
            StringBuilder newBuilder = MessageStrings.newBuilder("Message Notification Body: ");
            PushMessage.Notice notice3 = remoteMessage.getNotice();
            Assertions.checkNotNull(notice3);
            String str = notice3.body;
            newBuilder.append(str);
            Log.d("FirebaseMsgService", newBuilder.toString());
        }
    }

    @Override
    public final void e(String str) {
        Assertions.checkNotNullParameter("token", str);
        Log.d("FirebaseMsgService", "Refreshed token received");
    }

    public static final int defaultCode;

    static {
        defaultCode = 0;
    }


}

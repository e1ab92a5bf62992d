/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. For a message with a
 * notification part, the title and body go to a MultiTaskRunnable posted to the main thread, and
 * the body is logged. A non-empty data payload is logged and queues one FirebaseJobWorker run
 * through WorkManager. The two checks are independent, so a message with both parts does both.
 */
package app.cyrolor.com;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import callbacks.MultiTaskRunnable;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import id.Assertions;


public final class theFirebaseMessagingService extends FirebaseMessagingService
{

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notice = remoteMessage.getNotification();
        if (notice != null) {
            Assertions.checkNotNull(notice);
            String title = notice.getTitle();
            RemoteMessage.Notification notice2 = remoteMessage.getNotification();
            Assertions.checkNotNull(notice2);
            String body = notice2.getBody();
            // A Handler on the main looper runs the runnable on the main thread instead of the
            // thread that delivered the message.
            new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(title, 3, body));
        }
        if (remoteMessage.getData().size() > 0) {
            remoteMessage.getData().toString();
            Log.d("FirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FirebaseJobWorker.class);
            OneTimeWorkRequest request = builder.build();
            // Without an initialized WorkManager the job cannot be queued, so this fails loudly.
            WorkManager.getInstance(this).enqueue(request);
        }
        if (remoteMessage.getNotification() != null) {
            StringBuilder newBuilder = new StringBuilder("Message Notification Body: ");
            RemoteMessage.Notification notice3 = remoteMessage.getNotification();
            Assertions.checkNotNull(notice3);
            String str = notice3.getBody();
            newBuilder.append(str);
            Log.d("FirebaseMsgService", newBuilder.toString());
        }
    }

    @Override
    public final void onNewToken(String str) {
        Assertions.checkNotNullParameter("token", str);
        // The token is checked for null and only this fixed line is logged; the token itself is
        // neither stored nor logged here.
        Log.d("FirebaseMsgService", "Refreshed token received");
    }

    public static final int defaultCode;

    static {
        defaultCode = 0;
    }


}

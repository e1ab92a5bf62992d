// Stand-in for Firebase Instance ID (needs Google Play services on a device): a push token made once and kept locally.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getSharedPreferences("com.google.firebase.iid.local", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String id = store.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("id", id).putString("token", id.substring(0, 11) + ":APA91b" + UUID.randomUUID()).commit();
        }
        String token = store.getString("token", null);
        // The task is already complete when returned, so listeners run without any network round
        // trip, unlike Firebase's, which finishes only when its servers reply.
        return Tasks.forResult(() -> token);
    }
}

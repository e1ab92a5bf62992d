/*
 * Dispatches on kind to one of several jobs run against an untyped payload, whose type must match
 * the kind or the cast throws ClassCastException. Kind 0 cancels a notification at most once per
 * process, and kind 1 runs a wrapped runnable at default thread priority. Kind 2 fetches a
 * deferred deep link with a persisted retry counter, a cached advertising id and a network check.
 * Kind 3 clears a service field and calls q, kind 4 handles a wake lock timeout, and kind 5 writes
 * a string list to SharedPreferences. Any other kind logs a slow intent and completes its request
 * with null.
 */
package app.api.call;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.net.MalformedURLException;
import java.net.URL;

import m6.b4_2;
import m6.c5_2;
import m6.g5_2;
import m6.h5_2;
import m6.k2_2;
import m6.k3_2;
import m6.y5_2;
import m6.z5_2;
import m6.z6_2;

public final class BackgroundTask implements Runnable {

    public final int kind;

    public final Object payload;


    public BackgroundTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Kind 1 is the only kind that runs a plain Runnable payload.
     */
    public BackgroundTask(Runnable runnable) {
        this.kind = 1;
        this.payload = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                NotificationTask notificationTask = (NotificationTask) this.payload;
                Context context = notificationTask.context;

                // The notification is cancelled only once per process
                if (!d5.i_2.a.getAndSet(true)) {
                    try {
                        // A SecurityException from the notification service is swallowed, leaving
                        // the notification in place.
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(10436);
                        }
                    } catch (SecurityException ignored) {
                    }
                }
                return;
            case 1:
                // Priority 0 is the platform's default thread priority, so the wrapped runnable
                // does not inherit a lowered priority from this thread.
                android.os.Process.setThreadPriority(0);
                ((Runnable) this.payload).run();
                return;
            case 2:
                c5_2 task = (c5_2) this.payload;
                task.a();
                // The F flag marks the fetch as finished for good, whether it succeeded or gave
                // up; once it is set, every later run only logs.
                if (!task.o_3.r().F.b()) {
                    long retries = task.o_3.r().G.a();
                    // The counter is increased before the limit check, so even the run that gives
                    // up stores a new count.
                    task.o_3.r().G.b(1 + retries);
                    b4_2 runtime;

                    // Runs with retries 0 to 4 continue, so at most five requests are attempted;
                    // the run that reads 5 sets F and stops.
                    if (retries >= 5) {
                        task.o_3.n().w.a("Permanently failed to retrieve Deferred Deep Link. Reached maximum retries.");
                        task.o_3.r().F.a(true);
                        return;
                    }
                    runtime = task.o_3;


                    runtime.m().a();
                    b4_2.e(runtime.F);

                    b4_2.e(runtime.F);
                    String bundleId = runtime.o().g();
                    k3_2 store = runtime.r();


                    store.a();

                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Pair pair;

                    // The advertising id is cached in store.u until the elapsed-realtime deadline
                    // store.w; a miss first pushes the deadline forward by the configured
                    // duration, so a failed lookup is also not retried before then.
                    if (store.u != null && elapsedRealtime < store.w) {
                        pair = new Pair(store.u, Boolean.valueOf(store.v));
                    } else {
                        store.w = store.o_3.u.g(bundleId, k2_2.b) + elapsedRealtime;
                        try {

                            y4.a_2.a_3 adInfo = y4.a_2.a(store.o_3.o);

                            // u is set to "" before reading the id, so a null id or a lookup error
                            // leaves an empty id, which later skips the request; on error v keeps
                            // its previous value.
                            store.u = "";
                            String id = adInfo.a;

                            if (id != null) {
                                store.u = id;
                            }

                            store.v = adInfo.b;
                        } catch (Exception e) {

                            store.o_3.n().A.b("Unable to get advertising id", e);

                            store.u = "";
                        }

                        pair = new Pair(store.u, Boolean.valueOf(store.v));
                    }
                    Boolean adidEnabled = runtime.u.k("google_analytics_adid_collection_enabled");

                    // An unset collection setting counts as enabled; only an explicit false
                    // disables it.
                    boolean collectionEnabled = adidEnabled == null || adidEnabled.booleanValue();

                    // The request goes out only when collection is enabled, the pair's second
                    // value is false and the id is non-empty; otherwise the ADID-unavailable
                    // message is logged.
                    if (collectionEnabled && !((Boolean) pair.second).booleanValue() && !TextUtils.isEmpty((CharSequence) pair.first)) {


                        b4_2.e(runtime.F);


                        h5_2 network = runtime.F;


                        network.d();

                        ConnectivityManager connectivityManager = (ConnectivityManager) network.o_3.o.getSystemService("connectivity");

                        NetworkInfo networkInfo = null;


                        if (connectivityManager != null) {
                            try {
                                // A SecurityException leaves networkInfo null, which is then
                                // treated as no network.
                                networkInfo = connectivityManager.getActiveNetworkInfo();
                            } catch (SecurityException e2) {
                            }
                        }

                        if (networkInfo == null || !networkInfo.isConnected()) {
                            runtime.n().w.a("Network is not available for Deferred Deep Link request. Skipping");

                            return;
                        }

                        z6_2 utils = runtime.x();

                        runtime.o().o_3.u.f();

                        String adId = (String) pair.first;

                        // The counter was stored as retries + 1 above, so when G.a returns that
                        // value this sends the count read before this run, e.g. 0 on the first
                        // attempt.
                        long retry = runtime.r().G.a() + -1;


                        URL url = null;


                        try {

                            h5.l_2.f(adId);

                            h5.l_2.f(bundleId);

                            // String.format can throw IllegalArgumentException and new URL can
                            // throw MalformedURLException; both are caught below and leave url
                            // null, so nothing is sent for this run.
                            String address = String.format("https://www.googleadservices.com/pagead/conversion/app/deeplink?id_type=adid&sdk_version=%s&rdid=%s&bundleid=%s&retry=%s", String.format("v%s.%s", Long.valueOf(74029L), Integer.valueOf(utils.h0())), adId, bundleId, Long.valueOf(retry));

                            // When the value stored under the debug.deferred.deeplink key equals
                            // this bundle id, the URL gets an extra test parameter.
                            if (bundleId.equals(utils.o_3.u.c("debug.deferred.deeplink"))) {
                                address = address.concat("&ddl_test=1");
                            }

                            url = new URL(address);
                        } catch (MalformedURLException e3) {

                            utils.o_3.n().t.b("Failed to create BOW URL for Deferred Deep Link. exception", e3.getMessage());
                        } catch (IllegalArgumentException e4) {

                            utils.o_3.n().t.b("Failed to create BOW URL for Deferred Deep Link. exception", e4.getMessage());
                        }

                        if (url != null) {


                            b4_2.e(runtime.F);


                            h5_2 networkClient = runtime.F;


                            e.r_2 callback = new e.r_2(4, runtime);

                            networkClient.a();
                            networkClient.d();

                            // The request is not made on this thread; a g5_2 holding the bundle
                            // id, URL and callback is handed to m().k.
                            networkClient.o_3.m().k(new g5_2(networkClient, bundleId, url, callback));
                            return;
                        }
                        return;
                    }
                    runtime.n().A.a("ADID unavailable to retrieve Deferred Deep Link. Skipping");
                    return;
                }
                task.o_3.n().A.a("Deferred Deep Link already retrieved. Not fetching again.");
                return;
            case 3:
                z5_2 service = ((y5_2) this.payload).q;
                service.r = null;
                service.q();
                return;
            case 4:
                q6.a_2 wakeLock = (q6.a_2) this.payload;
                // The wake lock's state is checked and changed under its lock object a; c is set
                // to 1 and e() called only if b() still holds after d().
                synchronized (wakeLock.a) {
                    if (wakeLock.b()) {
                        Log.e("WakeLock", String.valueOf(wakeLock.j).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.d();
                        if (wakeLock.b()) {
                            wakeLock.c = 1;
                            wakeLock.e();
                        }
                    }
                }
                return;
            case 5:
                i9.z_2 queue = (i9.z_2) this.payload;
                synchronized (queue.d) {
                    SharedPreferences.Editor edit = queue.a.edit();
                    String key = queue.b;
                    StringBuilder stringBuilder = new StringBuilder();

                    // Every entry is followed by the separator, trailing one included; e.g.
                    // entries "a" and "b" with separator "," store "a,b,", and an empty list
                    // stores "".
                    for (String entry : queue.d) {
                        stringBuilder.append(entry).append(queue.c);
                    }

                    // commit writes synchronously while the lock on d is held, so the list cannot
                    // change between building the string and storing it.
                    edit.putString(key, stringBuilder.toString()).commit();
                }
                return;
            default:
                i9.j0_2.a_2 request = (i9.j0_2.a_2) this.payload;

                String action = String.valueOf(request.a.getAction());
                // 61 is the length of the two fixed strings, 41 + 20; a null action becomes the
                // four characters "null".
                StringBuilder stringBuilder2 = new StringBuilder((action.length() + 61));
                stringBuilder2.append("Service took too long to process intent: ");
                stringBuilder2.append(action);
                stringBuilder2.append(" App may get closed.");
                Log.w("FirebaseMessaging", stringBuilder2.toString());
                request.b.c(null);
                return;
        }
    }
}

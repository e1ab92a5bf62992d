/*
 * Runs one IF00 request per given list, one list at a time, and waits on TestBackend.idleUntil
 * until that request's callback has written the reply into MetaData under the list's
 * shared-preference key. A failed request throws an AssertionError from its callback.
 */
package app.cyrolor.com.Activity.EClaim;

import app.cyrolor.com.TestBackend;
import app.cyrolor.com.data.MetaData;
import app.cyrolor.com.services.RvpIF00MetaData;
import app.cyrolor.com.services.base.RvpAPIResult;
import java.util.concurrent.atomic.AtomicBoolean;

/** Stores master lists from the backend as the boot chain does (IF00, then MetaData.set). */
public final class ClaimsMaster {
    private ClaimsMaster() {
    }

    public static void load(MetaData.ServiceData... lists) {
        for (MetaData.ServiceData list : lists) {
            AtomicBoolean done = new AtomicBoolean();
            new RvpIF00MetaData(list.getPath()).call(new RvpIF00MetaData.Callback() {
                @Override
                public void onResponse(RvpIF00MetaData.Response response, RvpAPIResult result) {
                    MetaData.Companion.instance().set(list.getSharedPref(), response.getData());
                    done.set(true);
                }

                @Override
                public void onFailure(Throwable tr, RvpAPIResult response) {
                    throw new AssertionError(tr);
                }
            });
            // Waiting here before the next request starts means the lists are stored in the order
            // they were given.
            TestBackend.idleUntil(done::get);
        }
    }
}

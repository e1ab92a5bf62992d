/*
 * Calls the avatar service, whose path is kept in a static field that Companion can read or
 * replace. call serializes the Request, whose RequestData has no fields, and passes it to the base
 * call along with the callback and a false flag. The Callback never parses the body: it posts to
 * the main thread and invokes the typed onResponse with a null Response. Subclasses must therefore
 * read the raw RvpAPIResult for any data.
 */
package app.cyrolor.com.services;

import app.command.callbacks.AppUtils;

import android.os.Handler;
import android.os.Looper;

import app.cyrolor.com.services.base.RvpAPICallback;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.cyrolor.com.services.base.RvpAPIService;
import app.cyrolor.com.services.base.RvpRequestData;
import app.cyrolor.com.services.base.RvpResponseData;

import java.util.Date;
import java.util.Objects;

import com.google.gson.GsonBuilder;

public final class RvpIM03GetAvatar extends RvpAPIService {

    public final static class RequestData {

    }

    public final class Request extends RvpRequestData {

        private RequestData data = new RequestData();

        public Request() {
            super();
        }

        public final RequestData getData() {
            return this.data;
        }

        public final void setData(RequestData data) {
            this.data = data;
        }
    }

    public final class Response extends RvpResponseData {
    }

    public static abstract class Callback implements RvpAPICallback {

        public abstract void onResponse(RvpIM03GetAvatar.Response response, RvpAPIResult result);

        @Override
        public void onResponse(final RvpAPIResult response) {
            try {
                // Posting to a Handler on the main Looper moves the callback onto the UI thread
                // whatever thread the result arrived on; any exception while posting goes to
                // onFailure instead.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RvpIM03GetAvatar.Callback.this.onResponse(null, response);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                onFailure(e, response);
            }

        }

    }

    private static String serviceUrl = "profile/get-avatar.service";
    private Request request = new Request();
    public static final Companion Companion = new Companion();

    public final void call(RvpIM03GetAvatar.Callback callback) {
        String json = AppUtils.buildGson(new GsonBuilder(), Date.class, Date.class).toJson(request, Request.class);
        // requireNonNull throws NullPointerException on a null callback before any request is
        // sent.
        call(json, Objects.requireNonNull(callback), false);
    }

    public final Request getRequest() {
        return this.request;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    public RvpIM03GetAvatar() {
        // serviceUrl is read here, so Companion.setServiceUrl affects only instances constructed
        // after the change.
        super(serviceUrl);
    }

    public static final class Companion {

        public final String getServiceUrl() {
            return RvpIM03GetAvatar.serviceUrl;
        }

        public final void setServiceUrl(String serviceUrl) {
            RvpIM03GetAvatar.serviceUrl = serviceUrl;
        }

        private Companion() { }
    }
}

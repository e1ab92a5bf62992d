/*
 * Sends a text message to a user through etc/send-message.service and stores the session token
 * from every reply. The Callback parses the body into Response, writes its token to the App.Data
 * preferences under App.Token, then calls the subclass's onResponse. RvpRequestData reads that
 * same key when any request object is built, so the new token reaches only requests constructed
 * afterwards. sendMsg is a fire-and-forget wrapper that builds the service, fills userId and
 * message, and calls it.
 */
package app.cyrolor.com.services;

import app.command.callbacks.AppUtils;

import android.app.Activity;
import android.content.SharedPreferences;

import app.cyrolor.com.services.base.RvpAPICallback;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.cyrolor.com.services.base.RvpAPIService;
import app.cyrolor.com.services.base.RvpRequestData;
import app.cyrolor.com.services.base.RvpResponseData;
import app.cyrolor.com.theApplication;

import java.io.IOException;
import java.util.Date;

import com.google.gson.GsonBuilder;

public class RvpETC02SendNoti extends RvpAPIService {
    public Request request = new Request();
    public abstract static class Callback implements RvpAPICallback {
        public abstract void onResponse(Response response, RvpAPIResult result);
        @Override
        public void onResponse(RvpAPIResult response) {
            try {
                if (false) {
                    throw new IOException();
                }
                Response res = response.toClass(Response.class);
                // update token
                SharedPreferences sharedPreferences = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("App.Data", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("App.Token", res.token);
                // apply() writes to disk asynchronously but updates the in-memory preferences at
                // once, so a request built right after this callback already sees the new token.
                editor.apply();
                onResponse(res, response);
            } catch (IOException e) {
                e.printStackTrace();
                onFailure(e, response);
            }
        }
    }

    public class Request extends RvpRequestData {
        public RequestData data = new RequestData();
    }

    public class RequestData {
        public String userId;
        public String message;
    }

    public class Response extends RvpResponseData {
    }

    public void call(Callback callback) {
        // Serializes the whole Request to JSON with the shared AppUtils Gson setup and hands the
        // text and callback to the base call.
        call(AppUtils.buildGson(new GsonBuilder(), Date.class, Date.class).toJson(request, Request.class), callback);
    }

    public RvpETC02SendNoti() {
        super("etc/send-message.service");
    }

    public static void sendMsg(String userId, String message) {
        // A null user id or message returns without sending anything, and server failures are
        // ignored by the anonymous callback below.
        if (userId == null || message == null)
            return;
        RvpETC02SendNoti svc = new RvpETC02SendNoti();
        svc.request.data.userId = userId;
        svc.request.data.message = message;
        svc.call(new Callback() {
            @Override
            public void onResponse(Response response, RvpAPIResult result) {
                response.isSuccess();
            }

            @Override
            public void onFailure(Throwable tr, RvpAPIResult response) {

            }
        });
    }

    public static void sendMsgNewCMD(String userName, String commandNumber) {
        sendMsg(userName, "คุณมีคำสั่งการใหม่ เลขคำสั่งการคือ: " + commandNumber);
    }
}

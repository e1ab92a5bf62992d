/*
 * Describes the Authorize/Authorize endpoint: Request carries a user id, password and ip, and
 * Response wraps a Responses object with the user's profile fields. The nested Callback adapts the
 * raw RvpAPICallback. It converts the result body into Response through RvpAPIResult.toClass, then
 * passes both the typed object and the raw result to the subclass's two-argument onResponse.
 */
package app.cyrolor.com.services;

import app.cyrolor.com.services.base.RvpAPICallback;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.cyrolor.com.services.base.RvpAPIService;
import app.cyrolor.com.services.base.RvpRequestData;
import app.cyrolor.com.services.base.RvpResponseData;

import java.io.IOException;
import java.util.Date;

import com.google.gson.GsonBuilder;

import adapters.CalendarDeserializer;
import adapters.DateDeserializer;

public class RvpAU01AuthorizeRVPUser extends RvpAPIService {
    public Request request = new Request();
    public abstract static class Callback implements RvpAPICallback {
        public abstract void onResponse(Response response, RvpAPIResult result);
        @Override
        public void onResponse(RvpAPIResult response) {
            // The unreachable throw keeps the IOException catch legal, since Java rejects catching
            // a checked exception the try body cannot throw; as written the catch never runs.
            try {
                if (false) {
                    throw new IOException();
                }
                // toClass swallows parse errors and returns null, so subclasses can receive a null
                // Response alongside a non-null raw result and must check it.
                onResponse(response.toClass(Response.class), response);
            } catch (IOException e) {
                e.printStackTrace();
                onFailure(e, response);
            }
        }
    }

    public class Request extends RvpRequestData{
        public String userid;
        public String password;
        public String ip;
    }

    public class Response extends RvpResponseData {
        public Responses data;
    }

    public class Responses{
        public String userid;
        public String name;
        public String surname;
        public String position;
        public String userType;
        public String shotProv;
        public String branchId;
        public String hospitalId;
        public String hosptialName;

    }

    public void call(Callback callback) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        builder.registerTypeAdapter(Date.class, new CalendarDeserializer());
        builder.create();
    }

    public RvpAU01AuthorizeRVPUser() {
        super("Authorize/Authorize");
    }
}

/*
 * Updates a reward redemption's status and delivery details through reward/update-redeem.service
 * under the MACC_STORE service root. call serializes Request with its RequestData and sends it
 * through the base. The Callback parses the reply into Response, whose data carries a redeemId,
 * and passes it on.
 */
package app.cyrolor.com.services;

import app.command.callbacks.AppUtils;

import app.cyrolor.com.services.base.RvpAPICallback;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.cyrolor.com.services.base.RvpAPIService;
import app.cyrolor.com.services.base.RvpRequestData;
import app.cyrolor.com.services.base.RvpResponseData;

import java.io.IOException;
import java.util.Date;

import com.google.gson.GsonBuilder;

public class RvpRW07UpdateRedeem extends RvpAPIService {
    public Request request = new Request();
    public abstract static class Callback implements RvpAPICallback {
        public abstract void onResponse(Response response, RvpAPIResult result);
        @Override
        public void onResponse(RvpAPIResult response) {
            try {
                if (false) {
                    throw new IOException();
                }
                // Parsing applies the result's FORMAT_DATEFULL pattern to Calendar fields; a parse
                // failure yields a null Response rather than reaching the catch.
                onResponse(response.toClass(Response.class, response.FORMAT_DATEFULL), response);
            } catch (IOException e) {
                e.printStackTrace();
                onFailure(e, response);
            }
        }
    }

    public class Request extends RvpRequestData{
        public RequestData data = new RequestData();
    }

    public class RequestData {
        public String redeemId;
        public String status;
        public String deliveryType;
        public String deliveryAddress;
        public String deliveryDetail;

    }

    public class Response extends RvpResponseData {
        public ResponseData data;
    }

    public class ResponseData {
        public String redeemId;
    }

    public void call(Callback callback) {
        call(AppUtils.buildGson(new GsonBuilder(), Date.class, Date.class).toJson(request, Request.class), callback);
    }

    public RvpRW07UpdateRedeem() {
        super("reward/update-redeem.service");
        // Assigned after super returns, so it replaces whatever serviceRoot the base constructor
        // set.
        serviceRoot = SERVICEROOT.MACC_STORE;
    }
}

/*
 * Base fields sent with every service request: a transaction id and a request id, both stamped
 * with the current time in milliseconds, and the session token. The token is read from the
 * App.Data preferences key App.Token, or null if none is stored. It is captured once in the
 * constructor, so a token saved later does not reach objects already built.
 */
package app.cyrolor.com.services.base;

import android.content.Context;
import android.content.SharedPreferences;

import app.cyrolor.com.theApplication;

public class  RvpRequestData {
    private String transactionId;
    private String requestId;
    private String token;

    public RvpRequestData() {
        // Two requests built in the same millisecond get identical ids.
        String string = String.valueOf(System.currentTimeMillis());
        transactionId = string;
        requestId = string;
        SharedPreferences ApplicationSharedPreferences = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("App.Data", Context.MODE_PRIVATE);
        token = ApplicationSharedPreferences.getString("App.Token",null);
    }

    public final String getTransactionId() {
        return this.transactionId;
    }

    public final void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}

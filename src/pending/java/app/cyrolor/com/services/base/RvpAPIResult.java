package app.cyrolor.com.services.base;

import http.HttpResponse;
import http.ResponseBody;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import json.DateTypeAdapter;

import adapters.DispatcherFactory;
import adapters.ExceptionHandlerFactory;

public final class RvpAPIResult {

    private int httpcode;
    private Exception e;
    public String bodyString;
    private byte[] bodyByte;
    public String FORMAT_DATEFULL;
    private HttpResponse response;

    public RvpAPIResult(Exception e) {
        this.bodyString = "";
        this.FORMAT_DATEFULL = "yyyy-MM-dd HH:mm:ss";
        this.e = e;
    }

    public RvpAPIResult(HttpResponse response, String bodyString) {
        this.FORMAT_DATEFULL = "yyyy-MM-dd HH:mm:ss";
        this.httpcode = response.code;
        this.response = response;
        this.bodyString = bodyString;
    }

    public RvpAPIResult(HttpResponse response, byte[] rawBody) {
        this.bodyString = "";
        this.FORMAT_DATEFULL = "yyyy-MM-dd HH:mm:ss";
        this.httpcode = response.code;
        this.response = response;
        bodyByte = rawBody;
    }

    public RvpAPIResult(HttpResponse response) {
        super();
        this.bodyString = "";
        this.FORMAT_DATEFULL = "yyyy-MM-dd HH:mm:ss";

        // set response to field
        this.response = response;

        // get body
        try {
            bodyString = response.body.string();
            if (bodyString != null)
                bodyString = bodyString.trim();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean isSuccessful() {
        HttpResponse response = this.response;
        return response != null ? response.code >= 200 && response.code <= 299 && this.e == null : false;
    }

    public final String getErrorMessage() {
        String message;
        if (this.response != null) {
            message = "พบปัญหาการรับส่งข้อมูล";
        } else {
            message = "เกิดข้อผิดพลาด.";
            if (this.e != null) {
                if (e instanceof IOException) {
                    message = "พบปัญหาการรับส่งข้อมูลยังระบบ.\n(IOException)";
                } else {
                    message = this.e.getLocalizedMessage();
                }
            }
        }
        return message;
    }

    public final <T> T toClass(Class<T> type) {
        T result;
        try {
            DateTypeAdapter builder = new DateTypeAdapter();
            builder.registerAdapter(new ExceptionHandlerFactory(), Date.class);
            builder.registerAdapter(new DispatcherFactory(), Calendar.class);
            result = (T) builder.build().fromJson(type, this.bodyString);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final <T> T toClass(Class<T> type, String format) {
        T result;
        try {
            DateTypeAdapter builder = new DateTypeAdapter();
            builder.registerAdapter(new ExceptionHandlerFactory(), Date.class);
            builder.registerAdapter(new DispatcherFactory(format), Calendar.class);
            result = (T) builder.build().fromJson(type, this.bodyString);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final ResponseBody body() {
        return response.body;
    }

    public final int getHttpcode() {
        return this.httpcode;
    }

    public final void setHttpcode(int httpcode) {
        this.httpcode = httpcode;
    }

    public final HttpResponse getResponse() {
        return this.response;
    }

    public final void setResponse(HttpResponse response) {
        this.response = response;
    }

    public final byte[] getBodyByte() {
        return this.bodyByte;
    }

    public final void setBodyByte(byte[] bodyByte) {
        this.bodyByte = bodyByte;
    }

    public final Exception getE() {
        return this.e;
    }

    public final void setE(Exception e) {
        this.e = e;
    }

}

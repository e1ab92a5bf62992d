/*
 * Wraps the outcome of one HTTP call: an OkHttp response with its body as text or bytes, or the
 * exception that prevented a response. Service callbacks turn the text body into typed objects
 * with toClass, which registers Date and Calendar deserializers and returns null instead of
 * throwing. isSuccessful and getErrorMessage both branch on whether a response or an exception is
 * held.
 */
package app.cyrolor.com.services.base;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.GsonBuilder;

import adapters.CalendarDeserializer;
import adapters.DateDeserializer;

public final class RvpAPIResult {

    private int httpcode;
    private Exception e;
    public String bodyString;
    private byte[] bodyByte;
    public String FORMAT_DATEFULL;
    private Response response;

    public RvpAPIResult(Exception e) {
        this.bodyString = "";
        this.FORMAT_DATEFULL = "yyyy-MM-dd HH:mm:ss";
        this.e = e;
    }

    public RvpAPIResult(Response response, String bodyString) {
        this.FORMAT_DATEFULL = "yyyy-MM-dd HH:mm:ss";
        this.httpcode = response.code();
        this.response = response;
        this.bodyString = bodyString;
    }

    public RvpAPIResult(Response response, byte[] rawBody) {
        this.bodyString = "";
        this.FORMAT_DATEFULL = "yyyy-MM-dd HH:mm:ss";
        this.httpcode = response.code();
        this.response = response;
        bodyByte = rawBody;
    }

    /**
     * Unlike the other response constructors, this one leaves httpcode at 0; isSuccessful reads
     * the code from the response directly, but getHttpcode does not.
     */
    public RvpAPIResult(Response response) {
        super();
        this.bodyString = "";
        this.FORMAT_DATEFULL = "yyyy-MM-dd HH:mm:ss";

        // set response to field
        this.response = response;

        // get body
        try {
            // string() reads the body to the end, and an OkHttp body can be read only once, so
            // body() afterwards returns a spent body; a read failure leaves bodyString empty.
            bodyString = response.body().string();
            if (bodyString != null)
                bodyString = bodyString.trim();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a held response with a 2xx code and no stored exception: 204 gives true, 304
     * gives false, and the exception-only constructor always gives false.
     */
    public final boolean isSuccessful() {
        Response response = this.response;
        return response != null ? response.code() >= 200 && response.code() <= 299 && this.e == null : false;
    }

    /**
     * A held response always yields the same fixed Thai message whatever its code. Without one, an
     * IOException gets its own message, and any other exception its localized message, which may
     * be null.
     */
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
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Date.class, new DateDeserializer());
            builder.registerTypeAdapter(Calendar.class, new CalendarDeserializer());
            // Any failure, including malformed JSON, is printed and turned into null, so callers
            // must null-check the result.
            result = (T) builder.create().fromJson(this.bodyString, type);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final <T> T toClass(Class<T> type, String format) {
        T result;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Date.class, new DateDeserializer());
            // Only the Calendar adapter receives the format; Date fields are parsed as in the
            // one-argument overload.
            builder.registerTypeAdapter(Calendar.class, new CalendarDeserializer(format));
            result = (T) builder.create().fromJson(this.bodyString, type);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final ResponseBody body() {
        // Throws NullPointerException for results built from the exception-only constructor, which
        // leaves response null.
        return response.body();
    }

    public final int getHttpcode() {
        return this.httpcode;
    }

    public final void setHttpcode(int httpcode) {
        this.httpcode = httpcode;
    }

    public final Response getResponse() {
        return this.response;
    }

    public final void setResponse(Response response) {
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

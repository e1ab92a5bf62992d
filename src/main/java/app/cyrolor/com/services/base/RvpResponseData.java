/*
 * Base fields of every service reply: a status code, ids, an optional message and a token that
 * RvpETC02SendNoti stores for later requests.
 */
package app.cyrolor.com.services.base;

public class RvpResponseData {
    public static final String CODE_SUCCESS = "OK";
    public static final Companion Companion = new Companion();
    private String code;
    private String responseId;
    private String transactionId;
    public String token;
    public String message;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Prefers the server message, otherwise formats the code: code E01 with no message gives "Code
     * : E01". With neither, it returns a fixed Thai error text.
     */
    public final String getMessage() {
        if (message != null) {
            return message;
        }
        if (code != null) {
            StringBuilder stringBuilder = new StringBuilder("Code : ").append(code);
            return stringBuilder.toString();

        } else {
            return "เกิดข้อผิดพลาด";
        }
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getResponseId() {
        return this.responseId;
    }

    public final void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public final String getTransactionId() {
        return this.transactionId;
    }

    public final void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Exact, case-sensitive match with CODE_SUCCESS's value, so "ok" or a null code counts as
     * failure.
     */
    public final boolean isSuccess() {
        return code != null && code.equals("OK");
    }
}

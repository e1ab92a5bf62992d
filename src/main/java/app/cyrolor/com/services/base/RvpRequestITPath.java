/*
 * Builds a full endpoint URL by appending the given path to a fixed base address; mainPathEtc is a
 * mutable static path, and the setter can replace the URL entirely.
 */
package app.cyrolor.com.services.base;

public class RvpRequestITPath {
    public static final Companion Companion = new Companion();
    public static String mainPathEtc = "etc/bypass-request.service";
    private String endPointUrl;

    public static final class Companion {
        private Companion() {
        }
    }

    public RvpRequestITPath(String path) {
        this.endPointUrl = "http://203.0.113.10/3PAccidentAPI/api/" + path;
    }

    public final String getEndPointUrl() {
        return this.endPointUrl;
    }

    public final void setEndPointUrl(String endPointUrl) {
        this.endPointUrl = endPointUrl;
    }
}

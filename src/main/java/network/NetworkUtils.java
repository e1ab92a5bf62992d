/*
 * Walks every network interface and its addresses in the order the system returns them. It returns
 * the first IPv4 address that is not loopback, so with several interfaces the result depends on
 * that order.
 */
package network;

import android.content.Context;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** The device's own IPv4 address, sent with some requests; "" when it has none. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException prints its stack trace and falls through to the empty result.
            e.printStackTrace();
        }
        // Also reached when no interface has a non-loopback IPv4 address, such as on a device with
        // only IPv6 or loopback.
        return "";
    }
}

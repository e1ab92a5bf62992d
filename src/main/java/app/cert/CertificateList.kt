/*
 * Exposes the connection's TLS handshake peer certificates as X509Certificate objects when
 * invoked.
 */
package app.cert

import java.security.cert.X509Certificate
import okhttp3.Connection

class CertificateList(private val adapter: Connection) : () -> Any {

    override fun invoke(): Any =
        adapter.handshake()!!.peerCertificates.map { certificate -> certificate as X509Certificate }

}

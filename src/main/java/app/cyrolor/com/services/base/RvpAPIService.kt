/*
 * Sends JSON POST requests to one of several fixed service roots on a background AsyncTask and
 * returns the raw response through RvpAPICallback on the main thread. call builds a new
 * OkHttpClient around a process-wide cookie jar kept in the companion object, adds device and app
 * headers, and passes the URL through backendUrl, which a system property can redirect.
 * onPostExecute sends successes to onResponse and failures to onAutoRetry. onAutoRetry runs the
 * same call again after two seconds while autoRetry is above zero, and otherwise logs the request
 * and calls onFailure. The SYNERA root replaces the POST with a bare GET and never goes through
 * the retry path.
 */
package app.cyrolor.com.services.base

import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.Log
import app.command.callbacks.AppUtils
import logging.DebugLog
import app.media.ImagePathUtil
import app.cyrolor.com.theApplication
import okhttp3.CookieJar
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import java.io.IOException
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Class ที่ใช้ สำหรับ Call API และแสดงค่าออกมาเป็น Raw ข้อมูล  --> Call ค่าผ่าน API เลย
 * @see RvpAPICallback
 */
open class RvpAPIService (var callURL: String?) {
    /**
     * Zero means that by default a failed call goes straight to onFailure with no retry.
     */
    val DEFAULT_AUTORETRY = 0
    /**
     * Counts the retries left. It goes down by one each time a retry is scheduled, so a value of 2
     * allows up to three attempts, with retry messages showing (2) and then (1).
     */
    @JvmField var autoRetry = 0
    @JvmField var serviceRoot = SERVICEROOT.API

    enum class SERVICEROOT {
        UNKNOW, API, MEDIA, RVPIT, SYNERA, MACC_STORE, PINTO,MACC_PINTO,
        MACC_CMD
    }
    init {
        autoRetry = DEFAULT_AUTORETRY
    }

    /**
     * Holds what AppUtils.loadService returns for the request body, with urlPath added, so a final
     * failure can be written to DebugLog as one JSON record.
     */
    internal class JSONData1 {
        var urlPath: String? = null
        var data: Any? = null
    }

    /**
     * Only reached from onPostExecute, so it runs on the main thread. That is why the no-argument
     * Handler below can post the delayed retry.
     */
    private fun onAutoRetry(callParam: String, callback: RvpAPICallback, result: RvpAPIResult?) {

        // Retries are used up, or were never set. It logs the URL and parsed payload, filling
        // nulls with the text "null", and then reports failure with a new Throwable and the last
        // result.
        if (autoRetry == 0) {
            var data = AppUtils.loadService(JSONData1::class.java, callParam)
            if (data == null) data = JSONData1()
            data.urlPath = if (!callURL.isNullOrEmpty()) callURL else "null"
            if (data.data == null) data.data = "null"
            DebugLog.getInstance()!!.write(Gson().toJson(data))

            callback.onFailure(Throwable(), result)
            return
        }
        val msg = StringBuilder("เกิดข้อผิดพลาด กำลังลองใหม่อีกครั้ง (").append(autoRetry).append(')').toString()
        DebugLog.getInstance()!!.write("$callURL : $msg")
        ImagePathUtil.showMessage(2000,theApplication.instance,msg)

        // autoRetry is lowered right after posting and before the two-second delay ends, so the
        // repeated call sees the smaller count.
        Handler().postDelayed({ call(callParam, callback) }, 2000)
        autoRetry--
    }

    /**
     * Defaults to reading the response body as text.
     */
    fun call(callParam: String, callback: RvpAPICallback) = call(callParam, callback, true)

    fun call(callParam: String, callback: RvpAPICallback, asText: Boolean) {
        // With no path set, the method returns quietly and the callback is never called.
        if (callURL == null) return
        Log.i("Rvp/3P", "Request URL : $callURL")
        Log.i("Rvp/3P", "Request : $callParam")
        object : AsyncTask<Void, Void, RvpAPIResult>() {
            var bodyMessage = ""

            override fun doInBackground(vararg params: Void): RvpAPIResult? {

                val deviceName = Build.MODEL

                // The cookie jar is created on the first request and shared by all instances. It
                // is stored in SharedPreferences, so cookies outlast the process.
                // unsafeOkHttpClient needs this to have run first.
                if (cookieJar == null) {
                    cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(theApplication.instance))
                }

                // A new client is built for every call with a 15 s connect timeout and a 30 s read
                // timeout. Only the cookie jar carries over between calls.
                var client: OkHttpClient
                val builder = OkHttpClient.Builder()
                builder.cookieJar(cookieJar!!)
                builder.connectTimeout(15,TimeUnit.SECONDS)
                builder.readTimeout(30,TimeUnit.SECONDS)
                client = builder.build()
                Log.i("Rvp/3P",callParam)
                Log.i("Rvp/3P", "{\"deviceType\":\"android\" ,  \"deviceModel\" : \"$deviceName\"}")

                val androidId = Settings.Secure.getString(theApplication.instance.contentResolver, Settings.Secure.ANDROID_ID)
                val deviceBrand = Build.MANUFACTURER
                val deviceOS = Build.VERSION.RELEASE
                val deviceInfo = "{\"os\":\"android\" ," +"\"os-version\":\"$deviceOS\" , \"mobile-brand\" : \"$deviceBrand\", \"device-id\": \"" + androidId + "\"}"
                // Picks the root by serviceRoot. UNKNOW keeps the API root, and SYNERA also lands
                // here but its request is replaced below.
                var url = "https://main.backend.example/"
                if (serviceRoot == SERVICEROOT.API) {
                    url = "https://main.backend.example/"
                } else if (serviceRoot == SERVICEROOT.MEDIA) {
                    url = "https://images.backend.example/"
                } else if (serviceRoot == SERVICEROOT.RVPIT) {
                    url = "http://203.0.113.10/3PAccidentAPI/api/"
                } else if(serviceRoot == SERVICEROOT.MACC_STORE)  {
                    url = "https://portal.backend.example/store-api/"
                } else if(serviceRoot == SERVICEROOT.PINTO)  {
                    url = "https://partner.backend.example/api/"
                } else if(serviceRoot == SERVICEROOT.MACC_PINTO)  {
                    url = "https://portal.backend.example/pintaou-api/"
                } else if(serviceRoot == SERVICEROOT.MACC_CMD)  {
                    url = "https://portal.backend.example/command-api/"
                }
                val requestBody = callParam.toRequestBody("application/json".toMediaType())
                val builder2 = Request.Builder()
                // callURL is a path relative to the chosen root, joined as plain text before
                // backendUrl can reroute it.
                builder2.url(backendUrl(url + callURL))
                builder2.method("POST", requestBody)
                builder2.addHeader("Content-Type", "application/json")
                builder2.addHeader("App-Version", "3.0")
                builder2.addHeader("Device-Info", deviceInfo)
                builder2.addHeader("Language", "th")
                builder2.addHeader("App-Info", "{ \"name\": \"3P-Accident\", \"version\": \"156\"}")
                var request = builder2.build()

                // For SYNERA, callURL must be an absolute URL. The request becomes a GET with no
                // body and none of the headers above, though the client still sends cookies.
                if (serviceRoot == SERVICEROOT.SYNERA) {
                    val builder3 = Request.Builder()
                    builder3.url(backendUrl(callURL!!))
                    builder3.method("GET", null)
                    request = builder3.build()
                }

                // This only logs cookie names. The client attaches the cookies itself through the
                // same jar.
                val cookies = cookieJar!!.loadForRequest(request.url)
                if (cookies != null) {
                    for (cookie in cookies) {
                        Log.i("Rvp/3P", String.format("Cookie - [%s]", cookie.name))
                    }
                }


                var ret: RvpAPIResult
                try {
                    val response = client.newCall(request).execute()
                    // With asText the body is read once as a string and logged. Otherwise the raw
                    // bytes go into the result unlogged.
                    if (asText) {

                        bodyMessage = response.body!!.string()
                        Log.i("Rvp/3P", "Response : $bodyMessage")
                        ret = RvpAPIResult(response, bodyMessage)
                    } else {
                        ret = RvpAPIResult(response, response.body!!.bytes())
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    ret = RvpAPIResult(e)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ret = RvpAPIResult(e)
                }
                return ret
            }

            override fun onPostExecute(result: RvpAPIResult) {
                    // SYNERA results always go to onResponse, even failed ones, so the caller must
                    // check them. Other roots go to onAutoRetry when the result is not successful.
                    if ((serviceRoot == SERVICEROOT.SYNERA) || result.isSuccessful) {
                        callback.onResponse(result)
                    } else {
                        // Retry HTTP fail
                        onAutoRetry(callParam, callback, result)
                    }
            }
        }.execute()

    }

    companion object {
        var cookieJar: CookieJar? = null

        /**
         * The one setting for where calls go: the JVM system property backend.url (such as
         * http://127.0.0.1:8080). When it is set, every URL the code builds goes to
         * <backend.url>/<original host>/<original path>?<query>, so one local server can tell the
         * roots apart; when it is not set, the URL stays as built.
         */
        @JvmStatic
        fun backendUrl(url: String): String {
            val backend = System.getProperty("backend.url") ?: return url
            val original = url.toHttpUrl()
            return backend.trimEnd('/') + "/" + original.host + original.encodedPath +
                    (original.encodedQuery?.let { "?$it" } ?: "")
        }
        /**
         * Every access builds a new client. It throws a RuntimeException if cookieJar is still
         * null, because the NullPointerException from the !! is caught and wrapped below.
         */
        val unsafeOkHttpClient: OkHttpClient
            get() {
                try {

                    // Create a trust manager that validates certificate chains with the platform defaults
                    val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    // A null KeyStore makes the factory use the system's default trusted
                    // certificates.
                    tmf.init(null as KeyStore?)
                    // first throws if the platform gives no X509TrustManager, and that error ends
                    // up wrapped in the RuntimeException below.
                    val defaultTm = tmf.trustManagers.first { it is X509TrustManager } as X509TrustManager
                    // Each check is passed straight to the platform manager, so certificates are
                    // accepted or rejected just as the default would.
                    val trustAllCerts = arrayOf<TrustManager>(object : X509TrustManager {
                        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                            defaultTm.checkClientTrusted(chain, authType)
                        }

                        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                            defaultTm.checkServerTrusted(chain, authType)
                        }

                        override fun getAcceptedIssuers(): Array<X509Certificate> {
                            return defaultTm.acceptedIssuers
                        }
                    })

                    // Install the trust manager
                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, trustAllCerts, java.security.SecureRandom())

                    // Create an ssl socket factory with our trust manager
                    val sslSocketFactory = sslContext.socketFactory
                    val builder = OkHttpClient.Builder()
                    // OkHttp needs the same trust manager that the SSLContext was set up with,
                    // which is why the array element is passed again here.
                    builder.sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
                    // Host name checks are handed to the platform default verifier.
                    builder.hostnameVerifier(HostnameVerifier { hostname, session -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session) })
                    builder.cookieJar(cookieJar!!);
                    return builder.build()
                } catch (e: Exception) {
                    // Any setup failure becomes an unchecked exception, so callers of the property
                    // do not see checked exceptions.
                    throw RuntimeException(e)
                }

            }

    }
}

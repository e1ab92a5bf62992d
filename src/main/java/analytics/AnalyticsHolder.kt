package analytics

import com.google.firebase.analytics.FirebaseAnalytics

/** The app's one analytics instance; the boot screen sets it, other screens log through it. */
object AnalyticsHolder {
    @JvmField
    var firebaseAnalytics: FirebaseAnalytics? = null

    @JvmStatic
    fun get(): AnalyticsHolder = this
}

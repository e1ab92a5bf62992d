package app.cyrolor.com

import android.app.Application

class theApplication : Application() {

    override fun onCreate() {
        // Assigned before super.onCreate so the instance can already be reached during it.
        instance = this
        super.onCreate()
    }

    companion object {
        /**
         * Set only in onCreate; reading it before the Application is created throws.
         */
        lateinit var instance: theApplication

        // The other names callers reach the same Application by.
        val context: theApplication get() = instance
        val application: theApplication get() = instance
        val mContext: theApplication get() = instance
        fun appContext(): theApplication = instance
        fun instance(): theApplication = instance
        @JvmName("instanceOf") fun getInstance(): theApplication = instance
        @JvmName("contextOf") fun getContext(): theApplication = instance
    }

    object ApplicationHolder {

        /**
         * Throws if read before onCreate has run.
         */
        val application: theApplication
            get() = theApplication.instance
    }
}

/** The Application as Java callers reach it: app.cyrolor.com.ApplicationHolder.get(). */
object ApplicationHolder {
    @JvmStatic fun get(): theApplication = theApplication.instance
}

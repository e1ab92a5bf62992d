package app.cyrolor.com

import android.app.Application

class theApplication : Application() {

    override fun onCreate() {
        // Assigned before super.onCreate so the instance can already be reached during it.
        instance = this
        super.onCreate()
    }

    companion object {
        var instance: theApplication? = null
            /**
             * Set only in onCreate, so this stays null until the Application is created.
             */
            private set
    }

    object ApplicationHolder {

        /**
         * Throws if read before onCreate has run.
         */
        val application: theApplication
            get() = theApplication.instance!!
    }
}

/*
 * Creates Handlers whose messages are asynchronous, so synchronization barriers on the looper do
 * not hold them back. On API 28 and above it calls Handler.createAsync through reflection. Below
 * that it tries the three-argument constructor with async set to true, and it falls back to a
 * plain Handler when that constructor is missing.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object HandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Builds the main-thread holder; any failure leaves it null.
        val mainHolder: HandlerDispatcher? =
            runCatching { createHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val result = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
            return result as Handler
        }
        val constructor: Constructor<Handler>
        try {
            constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType,
            )
        } catch (_: NoSuchMethodException) {
            return Handler(looper)
        }
        // Only NoSuchMethodException is caught; other reflection errors from either branch reach
        // the caller.
        return constructor.newInstance(looper, null, true)
    }
}

package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object HandlerFactory {

    /**
     * Returns a [Handler] instance tied to the provided [looper].
     *
     * @param async Whether to create an asynchronous handler.
     * @see Handler.createAsync
     */
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            // On API 28 and later the public static factory exists, so it is called reflectively
            // with a null receiver; any reflection failure propagates to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).run {
                    invoke(null, looper) as Handler
                }
            } else {
                /**
                 * Hidden constructor taking an async flag, looked up by reflection.
                 */
                try {
                    // A missing constructor falls back to a plain synchronous Handler, so the
                    // async flag is silently dropped on older releases.
                    Handler::class.java
                        .getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.java
                        )
                        .newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    /** Fallback to use the regular Handler constructor. */
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }

    /** Wrapper around an asynchronous handler on the main looper, or null if it could not be created. */
    val asyncLooperHandler: HandlerDispatcher? = runCatching {
        // Built once at object initialisation; any exception from handler creation leaves this
        // null rather than failing class loading.
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher(null)
    }.getOrNull()

}

/*
 * Background blocks run one at a time, in submission order, on one shared executor thread, while
 * runOnMain queues blocks on a Handler bound to the main looper.
 */
package app.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs work off the main thread and hands results back to it.
 */
object ThreadHelper {
    @JvmField
    val background: ExecutorService = Executors.newSingleThreadExecutor()

    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnBackground(block: () -> Unit) {
        background.execute(block)
    }

    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        main.post(block)
    }
}

/*
 * Exercises three helper sets under Robolectric: HandlerFactory's handlers and its main-looper
 * dispatcher, MainThreadDispatcher's two executors, and TextUtils' string, binder and exception
 * helpers. Work posted to the main looper runs only when idle() drains it, which is how each test
 * tells queued work from work already run.
 */
package app

import android.os.Looper
import android.os.Message
import android.os.Parcel
import androidx.recyclerview.widget.RecyclerView
import app.concurrent.MainThreadDispatcher
import app.handler.HandlerFactory
import app.util.text.TextUtils
import com.google.android.gms.dynamic.ObjectWrapper
import com.talreza.pagf.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun handlerFactoryMakesAsyncOrPlainHandlersAndAMainDispatcher() {
        val looper = Looper.getMainLooper()
        // Sends one message through each handler and records whether it went out asynchronous,
        // true first and then false.
        val sentAsynchronously = listOf(true, false).map { async ->
            val handler = HandlerFactory.createHandler(looper, async)
            assertSame(looper, handler.looper)
            val message = Message.obtain(handler) {}
            handler.sendMessage(message)
            message.isAsynchronous
        }
        assertEquals(listOf(true, false), sentAsynchronously)

        var ranOn: Thread? = null
        HandlerFactory.asyncLooperHandler!!.dispatch(EmptyCoroutineContext, Runnable { ranOn = Thread.currentThread() })
        // Dispatch only posts the block, so nothing has run yet.
        assertNull(ranOn)
        idle()
        assertSame(looper.thread, ranOn)
    }

    @Test
    fun mainThreadDispatcherPostsInOrderAndRunsOneSerialTaskAtATime() {
        val ran = mutableListOf<String>()
        val pending = ArrayDeque<Runnable>()
        // The backing executor only queues, so the test runs each queued task by hand.
        val dispatcher = MainThreadDispatcher(Executor { pending.add(it) })
        dispatcher.mainExecutor.execute { ran += "first" }
        dispatcher.mainExecutor.execute { ran += "second" }
        // mainExecutor posts to the main looper, so neither block runs before idling, and then
        // they run in posting order.
        assertTrue(ran.isEmpty())
        idle()
        assertEquals(listOf("first", "second"), ran)

        dispatcher.serialExecutor.execute { ran += "a" }
        dispatcher.serialExecutor.execute { ran += "b" }
        // Two serial tasks put only one runnable on the backing executor: the second waits until
        // the first has run.
        assertEquals(1, pending.size)
        pending.removeFirst().run()
        // Running the first task queued the next, so one is pending again.
        assertEquals(1, pending.size)
        pending.removeFirst().run()
        assertEquals(listOf("first", "second", "a", "b"), ran)
    }

    @Test
    fun textUtilsBuildStringsReadBindersAndReportFailures() {
        assertEquals(10f, TextUtils.scaleAndOffset(5f, 2f, 3f, 1f))
        // Int.MAX_VALUE plus 1 wraps to Int.MIN_VALUE; the sum neither widens nor clamps.
        assertEquals(Int.MIN_VALUE, TextUtils.sumFour(Int.MAX_VALUE, 1, 0, 0))
        assertEquals("anullc", TextUtils.concatThree("a", null, "c"))
        val builder = StringBuilder("x")
        assertEquals("xab", TextUtils.appendTwo(builder, "a", "b"))
        // The same builder still holds x, a and b, so the new parts follow them.
        assertEquals("xabcd7e", TextUtils.appendThreeAndBuild(builder, "cd", "7", "e"))
        assertEquals("n1m2", TextUtils.buildWithTwoInts(1, "n", 1, "m", 2))
        val recycler = RecyclerView(RuntimeEnvironment.getApplication())
        assertTrue(TextUtils.appendFromRecyclerView(recycler, StringBuilder()).contains(", adapter:null, layout:null"))

        val parcel = Parcel.obtain()
        parcel.writeStrongBinder(ObjectWrapper.wrap("payload").asBinder())
        parcel.setDataPosition(0)
        assertEquals("payload", ObjectWrapper.unwrap(TextUtils.readInterfaceAndRecycle(parcel)))
        // The recycled parcel went back to the pool, so the next obtain hands out the same object
        // again.
        assertSame(parcel, Parcel.obtain())

        val cause = IllegalStateException("cause")
        val exception = TextUtils.toRemoteException("failed", cause)
        // The returned exception carries neither message nor cause; both go only to the TextUtils
        // log entry checked next.
        assertEquals(null to null, exception.message to exception.cause)
        val log = ShadowLog.getLogsForTag("TextUtils").single()
        assertEquals("failed" to cause, log.msg to log.throwable)
    }
}

package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * A {@link Dispatcher} that holds a serial executor for background work and an
 * {@link Executor} that posts to the main thread.
 */
public class MainThreadDispatcher implements Dispatcher {

    public final SerialExecutor serialExecutor;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs each command on the main thread by posting it to the main looper; commands run later,
     * in post order, never inline on the calling thread.
     */
    public final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    /**
     * @param executor The {@link Executor} the serial executor runs on.
     */
    public MainThreadDispatcher(Executor executor) {
        // Every task given to the serial executor ends up on the executor passed in here.
        serialExecutor = new SerialExecutor(executor);
    }

}

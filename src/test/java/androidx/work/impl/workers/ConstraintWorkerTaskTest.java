/*
 * Runs ConstraintWorkerTask against a real ConstraintTrackingWorker in both of its cases. With
 * mAreConstraintsUnmet set, running the task completes the worker's mFuture with retry; otherwise
 * mFuture stays pending until the future given to the task is set, and then carries that future's
 * result.
 */
package androidx.work.impl.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In the library's package, as the task itself is: it reads the worker's package-private state. */
@RunWith(RobolectricTestRunner.class)
public class ConstraintWorkerTaskTest {

    @Test
    public void unmetConstraintsAskForRetryElseTheGivenFutureDecides() throws Exception {
        ConstraintTrackingWorker unmet = worker();
        unmet.mAreConstraintsUnmet = true;
        new ConstraintWorkerTask(unmet, SettableFuture.create()).run();
        assertEquals(ListenableWorker.Result.retry(), unmet.mFuture.get());

        ConstraintTrackingWorker met = worker();
        SettableFuture<ListenableWorker.Result> given = SettableFuture.create();
        new ConstraintWorkerTask(met, given).run();
        // Nothing has set the given future yet, so the worker's result must still be open.
        assertFalse(met.mFuture.isDone());
        given.set(ListenableWorker.Result.success());
        assertEquals(ListenableWorker.Result.success(), met.mFuture.get());
    }

    private static ConstraintTrackingWorker worker() {
        // Runs each task at once on the calling thread, so completions land before the next
        // assertion without waiting.
        Executor direct = Runnable::run;
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // Each call builds a fresh worker with a random id, so the two cases share no state.
        return new ConstraintTrackingWorker(RuntimeEnvironment.getApplication(), parameters);
    }
}

package androidx.work.impl.workers;

import com.google.common.util.concurrent.ListenableFuture;

public class ConstraintWorkerTask  implements Runnable {

    public final ConstraintTrackingWorker worker;
    public final ListenableFuture callback;

    public ConstraintWorkerTask(ConstraintTrackingWorker worker, ListenableFuture callback) {
        this.worker = worker;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Holding the worker's lock keeps the check of mAreConstraintsUnmet and the action that follows atomic
        // against other code synchronizing on the same object.
        synchronized (worker.mLock) {
            if (worker.mAreConstraintsUnmet) {
                worker.setFutureRetry();
            } else {
                worker.mFuture.setFuture(callback);
            }
        }
    }
}

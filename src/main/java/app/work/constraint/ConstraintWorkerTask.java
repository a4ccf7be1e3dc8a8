package app.work.constraint;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public class ConstraintWorkerTask  implements Runnable {

    public final ConstraintTrackingWorker worker;
    public final e.c.c.a.a.a callback;

    public ConstraintWorkerTask(ConstraintTrackingWorker worker, e.c.c.a.a.a callback) {
        this.worker = worker;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Holding the worker's lock keeps the check of n and the action that follows atomic
        // against other code synchronizing on the same object.
        synchronized (worker.m_2) {
            if (worker.n) {
                worker.b();
            } else {
                worker.o.m(callback);
            }
        }
    }
}

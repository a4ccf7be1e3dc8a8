package app.ui;

public final class EmptyCallback implements e.c.b.a.a.v.c_2 {

    /**
     * Shared stateless instance; no per-use state is kept.
     */
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final void a(final e.c.b.a.a.v.b_2 initializationStatus) {
        // Nothing to do once initialization has completed.
    }
}

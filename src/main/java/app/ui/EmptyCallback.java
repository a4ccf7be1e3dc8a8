/*
 * Stateless listener for ads SDK initialization whose completion callback ignores the status; the
 * shared INSTANCE can be passed wherever such a listener is required.
 */
package app.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class EmptyCallback implements OnInitializationCompleteListener {

    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final void onInitializationComplete(final InitializationStatus initializationStatus) {
        // Nothing to do once initialization has completed.
    }
}

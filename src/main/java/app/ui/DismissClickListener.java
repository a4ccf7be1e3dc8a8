package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

        /**
         * Shared stateless instance.
         */
        public static final DismissClickListener INSTANCE = new DismissClickListener();

        @Override
        public final void onClick(final DialogInterface dialogInterface, final int i) {
            // Nothing to do; the dialog closes on its own.
        }
}

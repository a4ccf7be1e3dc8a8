package app.ui;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class TagClickListener implements View.OnClickListener {

        public final AppListAdapter.AppViewHolder holder;
        public final AppListAdapter parent;

        public TagClickListener(final AppListAdapter.AppViewHolder holder, final AppListAdapter parent) {
            this.holder = holder;
            this.parent = parent;
        }

        @Override
        public final void onClick(final View view) {
            // Both references must be non-null; the check calls throw when they are null.
            final AppListAdapter.AppViewHolder this0 = this.holder;
            final AppListAdapter this1 = this.parent;
            Intrinsics.checkNotNullParameter(this0, "this$0");
            Intrinsics.checkNotNullParameter(this1, "this$1");
            // The tag set on appName is used as the target passed on; a view with no tag throws
            // here.
            String url = this0.appName.getTag().toString();
            StoreListing.open(this1.context, url);
        }
}

/*
 * On click, reads the app id stored as the tag of the holder's app name view and passes it, with
 * the adapter's context, to StoreListing.open.
 */
package app.ui;

import android.view.View;

public final class TagClickListener implements View.OnClickListener {

        public final AppListAdapter.AppViewHolder holder;
        public final AppListAdapter parent;

        public TagClickListener(final AppListAdapter.AppViewHolder holder, final AppListAdapter parent) {
            this.holder = holder;
            this.parent = parent;
        }

        @Override
        public final void onClick(final View view) {
            String appId = holder.appName.getTag().toString();
            StoreListing.open(parent.context, appId);
        }
}

/*
 * Binds a JSON object of entries to card views in a RecyclerView. Each top-level name is one row:
 * the name becomes the title, and its nested object supplies single-letter fields that go through
 * formatText and buildStatusText to be turned into display text. A stored preference, read again
 * on every bind, hides or shows the summary. Each holder is wired to a TagClickListener when it is
 * created.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talreza.pagf.R;
import com.google.android.material.chip.Chip;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    public Context context;
    /**
     * The row count and row order both come from this object's top-level names.
     */
    public JSONObject jsonData;

    public AppListAdapter(JSONObject jsonData, Context context) {
        this.jsonData = jsonData;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // An empty object gives zero rows, so onBindViewHolder is never called with an empty
        // names() array.
        int cnt = jsonData.length();
        return cnt;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view,viewGroup,false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int i) {
        //Set item viewed at relative position i to data within the list at index i
        SharedPreferences sortAndFilterPreferences = context.getSharedPreferences("SORT_AND_FILTER_FILE",Context.MODE_PRIVATE);
        // Reading through the map, rather than getBoolean, means a non-Boolean value under the key
        // is treated as absent instead of throwing ClassCastException.
        Map<String, ?> prefValue = sortAndFilterPreferences.getAll();
        // Only a stored true hides the summary; any other value, or none, shows it, since views
        // are recycled and a reused holder may have hidden it.
        if(Boolean.TRUE.equals(prefValue.get("hideListingDescription"))){
            //hide Summary
            holder.summary.setVisibility(View.GONE);
        } else {
            holder.summary.setVisibility(View.VISIBLE);
        }

        try {
            // Position i maps to the i-th name in names() order, so rows follow the JSON object's
            // iteration order.
            JSONArray keys = jsonData.names();
            String keyName = keys.getString(i);
            JSONObject appInsideDataList = jsonData.getJSONObject(keyName);

            //This is where the data order should be followed

            Spanned formattedName = formatText(this,keyName,"",null,0);
            holder.appName.setText(formattedName);

            //store the app id as tag
            Spanned appId = formatText(this, appInsideDataList.getString("i"), "i", null,0);

            // The tag holds a Spanned, not a String, so any code that reads it must call toString.
            holder.appName.setTag(appId);
            holder.type.setText(formatText(this, appInsideDataList.getString("t"), "t", null, 0));

            Spanned rating = formatText(this, appInsideDataList.getString("r"), "r", null, 0);
            holder.rating.setText(rating);
            Spanned summary = formatText(this, appInsideDataList.getString("s"), "s", null, 0);
            holder.summary.setText(summary);
            holder.category.setText(formatText(this, appInsideDataList.getString("c"), "c", null, 0));
            // %s calls toString on the Spanned, so the value "0.99" becomes "$0.99".
            holder.price.setText(String.format("$%s", formatText(this, appInsideDataList.getString("p"), "p", null, 0)));
            // A value that is not a whole number, such as "1.5" or "", throws
            // NumberFormatException, which the catch below rethrows.
            long downloads = Long.parseLong(formatText(this,appInsideDataList.getString("d"),"d",null,0).toString());
            String downloadsText;
            // %.0f rounds half-up, so 2,500,000 gives "3M" and 999,999 gives "1000K". Negative
            // counts take the plain branch.
            if (downloads >= 1000000000) {
                downloadsText = String.format("%.0fB", (double) downloads / 1000000000);
            } else if (downloads >= 1000000) {
                downloadsText = String.format("%.0fM", (double) downloads / 1000000);
            } else if (downloads >= 1000) {
                downloadsText = String.format("%.0fK", (double) downloads / 1000);
            } else if (downloads < 1000){
                downloadsText = String.valueOf(downloads);
            }else {
                downloadsText = String.format("%.0fK", (double) downloads / 1000);
            }

            holder.downloads.setText(downloadsText);

            // For keys a and m, "true" or "1" becomes "Yes" and any other value becomes "No".
            holder.containsAds.setText(formatText(this, appInsideDataList.getString("a"), "a",null,0));
            holder.containsIap.setText(formatText(this, appInsideDataList.getString("m"), "m", null, 0));


            // This calls buildStatusText directly so it can pass the chip and recolour it, because
            // formatText always passes null.
            holder.arrivalType.setText(buildStatusText(appInsideDataList.getString("f"),"f", holder.arrivalType));

        } catch (Throwable t) {
            // Catching Throwable lets checked JSONException leave this method, which declares no
            // checked exceptions, with its original type.
            throw sneakyThrow(t);
        }

    }

    // Rethrows the original throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This is an inner class, not a static one, so it can pass AppListAdapter.this to its click
     * listener.
     */
    public final class AppViewHolder extends RecyclerView.ViewHolder{
        public TextView appName;
        public com.google.android.material.chip.Chip type;
        public TextView rating;
        public TextView summary;
        public com.google.android.material.chip.Chip category;
        public com.google.android.material.chip.Chip price;
        public com.google.android.material.chip.Chip downloads;
        public com.google.android.material.chip.Chip containsAds;
        public com.google.android.material.chip.Chip containsIap;

        public com.google.android.material.chip.Chip arrivalType;




        /**
         * The casts assume card_view defines these ids with these view types, and a mismatch
         * throws ClassCastException when the holder is created.
         */
        public AppViewHolder(View itemView){
            super(itemView);
            appName=(TextView)itemView.findViewById(R.id.app_name);
            rating=(TextView)itemView.findViewById(R.id.app_rating);
            type=(com.google.android.material.chip.Chip)itemView.findViewById(R.id.app_type);
            summary=(TextView)itemView.findViewById(R.id.app_summary);
            category=(com.google.android.material.chip.Chip)itemView.findViewById(R.id.app_category);
            price=(com.google.android.material.chip.Chip)itemView.findViewById(R.id.app_price);
            downloads=(com.google.android.material.chip.Chip)itemView.findViewById(R.id.app_downloads);
            containsAds=(com.google.android.material.chip.Chip)itemView.findViewById(R.id.app_contains_ads);
            containsIap=(com.google.android.material.chip.Chip)itemView.findViewById(R.id.app_contains_iap);
            arrivalType=(com.google.android.material.chip.Chip)itemView.findViewById(R.id.app_arrival_type);


            // The listener is attached once per holder at inflation, so rebinding a recycled
            // holder keeps the same listener.
            itemView.setOnClickListener(new TagClickListener(AppViewHolder.this,AppListAdapter.this));
        }
    }

    /**
     * Translates the value by key, then parses the result as HTML. Keys a and m give Yes or No.
     * Key f maps "n", "r" and "o" to labels and sets the chip colour for the current night mode.
     * Any other key or value passes through unchanged, so "x" under f shows "x".
     */
    public final Spanned buildStatusText(String jsonValue, String jsonKey, com.google.android.material.chip.Chip chipView) {

        String result;
        String tmpKey = jsonKey;
        String tmpValue = jsonValue;
        String originalValue = tmpValue;

        if ("a".equals(tmpKey) || "m".equals(tmpKey)) {
            result = ("true".equals(originalValue) || "1".equals(originalValue)) ? "Yes" : "No";
            tmpValue = result;
        }
        if ("f".equals(tmpKey)) {
            // Masking keeps only the night bits. When they are UI_MODE_NIGHT_UNDEFINED, neither
            // colour branch runs, but the label is still set.
            int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;


            // The three arrival checks are independent ifs on the original value, so at most one
            // matches.
            if ("n".equals(originalValue)){


                if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
                    if (chipView != null){
                        (chipView).setChipBackgroundColorResource(R.color.new_arrival_light);
                    }

                }

                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    if (chipView != null) {
                        (chipView).setChipBackgroundColorResource(R.color.new_arrival_dark);
                    }

                }
                tmpValue = "New-arrival";
            }
            if ("r".equals(originalValue)) {


                if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
                    if (chipView != null){
                        (chipView).setChipBackgroundColorResource(R.color.re_arrival_light);
                    }

                }

                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    if (chipView != null) {
                        (chipView).setChipBackgroundColorResource(R.color.re_arrival_dark);
                    }

                }
                tmpValue = "Re-arrival";

            }

            if ("o".equals(originalValue)){

                if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
                    if (chipView != null){
                        (chipView).setChipBackgroundColorResource(R.color.ongoing_arrival_light);
                    }

                }

                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    if (chipView != null) {
                        (chipView).setChipBackgroundColorResource(R.color.ongoing_arrival_dark);
                    }

                }
                tmpValue = "Ongoing";

            }


        }

        Spanned formattedSpan;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Use Html.fromHtml(String, int)
            formattedSpan = Html.fromHtml(tmpValue, Html.FROM_HTML_MODE_LEGACY);
        } else { //Use Html.fromHtml(String) -- deprecated in API level 24
            formattedSpan = Html.fromHtml(tmpValue);
        }

        return formattedSpan;
    }

    /**
     * Static wrapper that never colours a chip. For example, formatText(a,"1","a",null,0) gives
     * "Yes", but with caller 2 or 3 the key is blanked and the result is "1". Every call in this
     * adapter passes 0.
     */
    public static Spanned formatText(AppListAdapter adapter, String jsonValue, String jsonKey, com.google.android.material.chip.Chip chipView, int caller) {
        Spanned returnValue;
        // Bit 2 of caller replaces the key with an empty one; no chip is passed on

        Spanned formattedString = adapter.buildStatusText(jsonValue, (caller & 2) != 0 ? "" : jsonKey, null);
        returnValue = formattedString;

        return returnValue;
    }

}

/*
 * Turns a script result into a new-data check. The result is parsed as a timestamp and compared
 * with one stored in the worker's preferences. When it is newer, it is stored, a forceRefresh flag
 * is set and a notification that opens MainActivity is posted. The first timestamp seen only seeds
 * the baseline and does not notify. onPageResult relies on the inherited jsResult already holding
 * the script's output.
 */
package app.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talreza.pagf.MainActivity;
import com.talreza.pagf.NotificationWorker;
import com.talreza.pagf.R;

public final class WorkerWebViewClient extends DataWebViewClient{

    /**
     * Supplies the log tag, preferences, context and application context that onPageResult uses.
     */
    public final NotificationWorker worker;

    @Override
    public void onPageResult(WebView view, String url){
        if(super.jsResult!=null){

            Log.d(worker.tag+"|USING_WORKER_RESULT",super.jsResult);
            long timestampToCheck=0;
            try{
                // Parsing as a double accepts forms like "1.7E12", and the cast truncates. "NaN"
                // casts to 0, and unparsable text also ends at 0, which skips all further work.
                timestampToCheck=(long)(Double.parseDouble(super.jsResult));
            }catch(NumberFormatException nfe){
                timestampToCheck=0;
            }

            Log.d(worker.tag+"|CONVERTED_RESULT",String.valueOf(timestampToCheck));
            if(timestampToCheck!=0){
                /*
                Compare timestampToCheck with the stored timestamp in worker.prefs...
                 */
                long previousTimestamp = 0;
                try{
                    // getLong throws ClassCastException when the stored value has another type;
                    // catching it leaves previousTimestamp at 0, so the fetched value is saved as
                    // a new baseline.
                    previousTimestamp = worker.prefs.getLong("mainDataPreviousTimestamp",0);
                }catch(ClassCastException cce){
                    // stored value is not a long; treat as no previous timestamp
                }
                boolean newListAvailable=false;
                // On the first run the fetched value is saved as the baseline and newListAvailable
                // stays false, so no notification is shown.
                if(previousTimestamp==0){
                    Log.d(worker.tag+"|ZERO_PREVIOUS_TIME", String.valueOf(previousTimestamp));
                    Log.d(worker.tag+"|SAVE_TO_PREVIOUS_TIME",String.valueOf(timestampToCheck));

                    worker.prefs.edit().putLong("mainDataPreviousTimestamp",timestampToCheck).apply();
                }else{
                    // Strictly greater only: a previous value of 100 and a fetched value of 100
                    // give false.
                    newListAvailable = (timestampToCheck)>(previousTimestamp);
                    Log.d(worker.tag+"|PREVIOUS_TIME", String.valueOf(previousTimestamp));
                    Log.d(worker.tag+"|FETCHED_TIME", String.valueOf(timestampToCheck));
                    Log.d(worker.tag+"|NEW_LIST_AVAILABLE", String.valueOf(newListAvailable));

                    if(newListAvailable){
                        Log.d(worker.tag+"|SAVING_PREVIOUS_TIME", String.valueOf(timestampToCheck));
                        // These are two separate asynchronous apply calls, so the timestamp and
                        // the flag are committed as two edits.
                        worker.prefs.edit().putLong("mainDataPreviousTimestamp",timestampToCheck).apply();
                        worker.prefs.edit().putBoolean("forceRefresh",true).apply();
                    }
                }


                if(newListAvailable){

                    Log.d(worker.tag+"|NOTIFICATION_WORKER", "Now showing notification.");
                    Intent notifyIntent = new Intent(worker.context, MainActivity.class);
                    // Set the Activity to start in a new, empty task
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Create the PendingIntent
                    PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                            worker.context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE
                    );
                    // On Android 8.0 and later, a channel with this id must already exist, or the
                    // notification is not shown.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(worker.getApplicationContext(), "PAGF_NOTIFICATION_CHANNEL");
                    builder
                            .setContentTitle(worker.context.getString(R.string.notification_arrived_title))
                            .setTicker(worker.context.getString(R.string.notification_arrived_title))
                            .setContentText(worker.context.getString(R.string.notification_arrived_description))
                            .setSmallIcon(R.drawable.ic_baseline_offline_bolt_24)
                            .setAutoCancel(true)
                            .setContentIntent(notifyPendingIntent);
                    // A fixed id with a null tag makes each new notification replace the previous
                    // one instead of stacking.
                    int nid = 9999;
                    NotificationManagerCompat notificationManager =
                            NotificationManagerCompat.from(worker.context);

                    Notification noticiation = builder.build();
                    notificationManager.notify(null, nid,noticiation);
                }else{
                    Log.d(worker.tag+"|SKIPPING_NOTIFICATION", "Fetched timestamp is not greater or previous timestamp is zero.");
                }

            }


        }
    }

    public WorkerWebViewClient(NotificationWorker worker){
        this.worker=worker;
    }

}

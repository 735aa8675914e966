/*
 * Turns push messages into a system notification, running on the IntentService worker thread.
 * onHandleIntent sorts the incoming intent by its GoogleCloudMessaging message type, only logs
 * send errors and deletions, and passes real messages to sendNotification. It then releases the
 * wake lock held through GcmBroadcastReceiver, even when the extras are empty. sendNotification
 * builds the text from the action key in the extras, drops the message when a needed extra is
 * missing or the action is unknown, and posts a notification whose tap opens either MainActivity
 * with its parent back stack or, for updates, the store listing.
 */
package renravel.com.biathlonapp.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renravel.qlib.sys.Quick;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.main.MainActivity;

public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    public String TAG = "GcmIntentService";
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Empty extras are skipped without a notification, but the wake lock below is still
        // released.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.d(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d(TAG, "Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(TAG, "Received: " + extras.toString());

                //We send always a new notification
                sendNotification(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /*
        If you needs an update -> update (msg)
        If it is a Message -> msg (msg)
        A runner wins a race -> wins (who, raceid, where)
        A race starts -> starts (raceid, where)
    */
    private void sendNotification(Bundle extras) {
        Log.i(TAG, "Send Notification Called");

        String msg = null;
        // MainActivity is the default tap target; only the update action replaces it.
        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        String action = extras.getString("action");

        if (action == null) {
            Log.i(TAG, "No action");
            return;
        }

        // Actions are matched ignoring case, and each branch returns before any notification is
        // built when one of its required extras is missing.
        if (action.equalsIgnoreCase("update")) {
            msg = extras.getString("msg");
            if (msg == null) {
                Log.i(TAG, "No message for action:" + action);
                return;
            }

            // Update notifications open the app's store listing through ACTION_VIEW instead of
            // opening the app itself.
            resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=renravel.com.biathlonapp"));
        } else if (action.equalsIgnoreCase("msg")) {
            msg = extras.getString("msg");
            if (msg == null) {
                Log.i(TAG, "No message for action:" + action);
                return;
            }
        } else if (action.equalsIgnoreCase("wins")) {
            String driver = extras.getString("who");
            String raceid = extras.getString("raceid");
            String where = extras.getString("where");
            if (driver == null || raceid == null || where == null) {
                Log.i(TAG, "No driver or race for action:" + action);
                return;
            }

            // The race name comes from Quick.strByStr with the key "race_" plus the id and "Race"
            // as the other argument; the R.string.wins pattern receives the winner, race name and
            // place in that order.
            msg = String.format(getResources().getString(R.string.wins), driver, Quick.strByStr(getBaseContext(), "race_" + raceid, "Race"), where);
        } else if (action.equalsIgnoreCase("starts")) {
            String raceid = extras.getString("raceid");
            String where = extras.getString("where");
            if (raceid == null || where == null) {
                Log.i(TAG, "No driver or race for action:" + action);
                return;
            }

            // Same race-name lookup as for wins, but the R.string.starts pattern takes only the
            // race name and place.
            msg = String.format(getResources().getString(R.string.starts), Quick.strByStr(getBaseContext(), "race_" + raceid, "Race"), where);
        } else {
            //We do not know the action!!!
            return;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        // Uses the device's default notification sound.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

        //Here the Intent back to the MainActivity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT puts this intent into any existing pending intent with request code
        // 0, and FLAG_ONE_SHOT lets that pending intent fire only once.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id, so a new notification replaces the previous one
        int mId = 911;
        mNotificationManager.notify(mId, mBuilder.build());
    }
}

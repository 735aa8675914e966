package renravel.com.biathlonapp.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives push messages through the app: a RECEIVE broadcast, the service its receiver starts, and
 * the notification posted under id 911. push builds the intent from key and value pairs, checks
 * that GcmIntentService was started, runs its onHandleIntent directly and returns the
 * notification's text, or null when nothing was posted.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sends the push broadcast and runs the service the receiver starts; the notification's text. */
    private String push(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come in pairs, key then value, so the count must be even.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        // Runs the main looper so the receiver has handled the broadcast before the started
        // service is looked up.
        shadowOf(app.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly on the created service, so the notification exists by
        // the time the next line reads it.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        Notification n = shadowOf(manager).getNotification(911);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void eachKnownActionPostsItsText() {
        assertEquals("Season starts soon", push("action", "msg", "msg", "Season starts soon"));
        assertEquals("New version", push("action", "update", "msg", "New version"));
        assertEquals("M. Fourcade wins the Race in Oslo", push("action", "wins", "who", "M. Fourcade", "raceid", "7", "where", "Oslo"));
        assertEquals("Race in Oslo starts now", push("action", "starts", "raceid", "7", "where", "Oslo"));
        // Every push uses id 911, so four posts leave one notification.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void missingOrUnknownActionsAndFieldsPostNothing() {
        // No action, an unknown action, msg without its text, wins without raceid, and a
        // deleted_messages type each post nothing.
        assertNull(push("msg", "no action"));
        assertNull(push("action", "dance", "msg", "unknown"));
        assertNull(push("action", "msg"));
        assertNull(push("action", "wins", "who", "M. Fourcade", "where", "Oslo"));
        assertNull(push("action", "msg", "msg", "a deleted one", "message_type", "deleted_messages"));
    }
}

/*
 * Drives the overflow menu, the player's share button, the open-count share prompt and the
 * Firebase messaging service, each against a LectureServer on stubs/lectures.tsv. Share and
 * contact actions are checked through the chooser intent MainActivity starts last, unwrapped by
 * chosen, while dialogs are read back through Robolectric's dialog shadows and notifications
 * through the notification manager's shadow.
 */
package com.selmeno.islamichistory;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.selmeno.islamichistory.fcm.MyFirebaseMessagingService;
import com.selmeno.islamichistory.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import lectureserver.LectureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndPushTest {

    private LectureServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start(Paths.get("stubs", "lectures.tsv"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent offered by the chooser that the activity started last. */
    private static Intent chosen(MainActivity main) {
        // Takes the next recorded activity start, which must be a chooser, and returns the intent
        // it wraps in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theMenuSharesTheApp() throws Exception {
        MainActivity main = Stub.launchMain();
        Stub.openMenuItem(main, R.id.share_item);
        Intent share = chosen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The app's share text is four strings joined by newlines: share message, first app link,
        // the second message, second app link.
        assertEquals(main.getString(R.string.share_app_message) + "\n" + main.getString(R.string.app_link) + "\n"
                        + main.getString(R.string.share_series_message2) + "\n" + main.getString(R.string.app_link2),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePlayerSharesThePartWithItsCategoryAndSeries() throws Exception {
        MainActivity main = Stub.playerWithTracks(0, 2);
        main.findViewById(R.id.share_button).performClick();
        String text = chosen(main).getStringExtra(Intent.EXTRA_TEXT);
        // The player's text must begin with this exact sentence followed by the app's share
        // message on its own line; only the start is compared.
        assertTrue(text, text.startsWith("I am listening to The Prophet's Biography - by The Meccan Years - part The Meccan Years\n"
                + main.getString(R.string.share_app_message) + "\n"));
    }

    @Test
    public void contactWritesAnEmailAndAboutShowsADialog() throws Exception {
        MainActivity main = Stub.launchMain();
        Stub.openMenuItem(main, R.id.contact_item);
        Intent email = chosen(main);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The email is a SENDTO intent whose mailto URI carries the address and, after
        // "?&subject=", the contact subject.
        assertEquals("mailto:" + main.getString(R.string.email_address) + "?&subject=" + main.getString(R.string.contact_message_subject),
                email.getData().toString());

        Stub.openMenuItem(main, R.id.about_item);
        assertEquals(main.getString(R.string.about_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void mainReturnsToTheCategoriesWithTheBackStackCleared() throws Exception {
        MainActivity main = Stub.openPlayer(0, 0, 0);
        Stub.openMenuItem(main, R.id.main_item);
        // Choosing main empties the back stack, leaving the categories fragment and no player
        // fragment.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("categoriesTag"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("playerTag"));
    }

    @Test
    public void theSharePromptShowsOnlyOnTheTenthTwentiethAndThirtiethOpening() {
        PreferenceUtils preferences = new PreferenceUtils(RuntimeEnvironment.getApplication());
        // Each launch counts as opening count + 1, so counts 9, 19 and 29 give the 10th, 20th and
        // 30th openings and must prompt, while 8, 10 and 30 (9th, 11th, 31st) must not.
        for (int count : new int[]{8, 9, 10, 19, 29, 30}) {
            preferences.setOpenCount(count);
            // Clearing the dialog shadow makes getLatestAlertDialog see only a dialog from this
            // launch.
            ShadowAlertDialog.reset();
            MainActivity main = Stub.launchMain();
            boolean prompted = ShadowAlertDialog.getLatestAlertDialog() != null;
            assertEquals("opening " + (count + 1), count == 9 || count == 19 || count == 29, prompted);
            if (prompted) {
                TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
                assertEquals(main.getString(R.string.share_dialog_message), message.getText().toString());
            }
        }
    }

    @Test
    public void aPushMessageShowsTheNotificationThatOpensTheSplash() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // An empty message bundle is enough to post notification id 0 with the app's title, text
        // and default channel, whose tap intent opens SplashActivity.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(service.getString(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.getString(R.string.notification_message), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsSavedByTheServer() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("device-token-1");
        // The token may reach the server after onNewToken returns, so the test polls the server's
        // device list until it appears.
        Stub.waitFor(() -> server.devices().contains("device-token-1"));
    }
}

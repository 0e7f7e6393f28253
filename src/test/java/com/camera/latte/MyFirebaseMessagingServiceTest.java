/*
 * Checks how the messaging service stores and subscribes push tokens, and how it turns an incoming
 * message into exactly one posted notification. The token tests read SharedPrefUtil, where
 * GoogleToken holds the token and the token string is itself the key of its subscribed flag. They
 * also check the BackendStub's record of subscribed tokens. The message tests build a
 * RemoteMessage from a Bundle and read back the notification the service posted.
 */
package com.camera.latte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.camera.latte.utils.SharedPrefUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseMessagingServiceTest extends AppTestCase {

    /**
     * Delivers the bundle to a freshly created service and returns its notification; the size
     * check fails the test when the service posts none, or more than one.
     */
    private static Notification post(Bundle message) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void newTokenIsStoredAndSubscribed() {
        // The token is stored at once, but the subscription finishes asynchronously, so its flag
        // is polled rather than read.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", SharedPrefUtil.get("GoogleToken", ""));
        waitFor("the subscribed flag", () -> SharedPrefUtil.get("token-1", false));
        assertTrue(backend.subscribedTokens.contains("token-1"));
    }

    @Test
    public void startSubscribesOnlyAStoredUnsubscribedToken() {
        // A stored token whose flag is still unset must be subscribed when the app launches.
        SharedPrefUtil.put("GoogleToken", "token-2");
        launchApp();
        waitFor("the subscription", () -> SharedPrefUtil.get("token-2", false));

        // The second launch finds a token already flagged as subscribed, so the token must not be
        // sent again.
        SharedPrefUtil.put("GoogleToken", "token-3");
        SharedPrefUtil.put("token-3", true);
        launchApp();
        // Two feed requests, one per launch, show that the second launch has got as far as its
        // feed, giving a point at which to check that token-3 was never subscribed.
        waitFor("the home feed", () -> backend.requests.stream().filter("/api/fetch_all_gifs"::equals).count() == 2);
        assertFalse(backend.subscribedTokens.contains("token-3"));
    }

    @Test
    public void notificationTextComesFromTheNotificationPart() {
        Bundle message = new Bundle();
        // The gcm.n. keys form the notification part of the message; the plain body key beside
        // them must lose to it.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Hello");
        message.putString("gcm.n.body", "New GIFs are in");
        message.putString("body", "from data");
        Notification notification = post(message);
        assertEquals("New GIFs are in", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Hello", notification.tickerText.toString());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        // Notifications go to the channel named by the app's default_notification_channel_id
        // string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id),
                notification.getChannelId());
    }

    @Test
    public void notificationTextComesFromDataWithoutABody() {
        // With no notification part, the title and text come from the data keys of the same names.
        Bundle message = new Bundle();
        message.putString("title", "Data title");
        message.putString("body", "Data body");
        Notification notification = post(message);
        assertEquals("Data body", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Data title", notification.tickerText.toString());
        assertEquals("Data title", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}

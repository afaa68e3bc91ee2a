// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not on
// Maven Central): the service base the app's messaging service extends. No push server is reachable
// here, so nothing delivers messages or tokens to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

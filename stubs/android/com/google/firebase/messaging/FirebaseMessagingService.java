/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the real one receives pushes
 * from Google's servers, which no build here can reach. This one is a plain Service with the
 * callback the app overrides: whoever delivers a push calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    // Called for each push with a data payload.
    public void onMessageReceived(RemoteMessage message) {
    }

    // Pushes are delivered, not bound to.
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

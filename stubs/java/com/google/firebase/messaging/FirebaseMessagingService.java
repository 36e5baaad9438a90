// Stand-in for Firebase Cloud Messaging's service base (not served): a plain Service. A run hands a
// RemoteMessage to onMessageReceived itself; nothing is received from a network.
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

/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. onMessageReceived
 * passes the data payload's "message" value and any notification body to processMessage.
 * processMessage posts a system notification through sendNotification2, then appends the text to
 * the message list held by the RMGlobalData application object and saves it. onNewToken stores a
 * refreshed registration token through the same global object. The GlobalData field is assigned in
 * processMessage before sendNotification2 runs, and sendNotification2 reads it for the accent
 * colour, so that order must be kept.
 */
package com.milavia.mobilealerts1.googlecloudmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

public class RMFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Application object cast from getApplicationContext(). It is assigned in processMessage and
     * onNewToken, not at construction, so it is null until one of them has run.
     */
    RMGlobalData GlobalData;
    /**
     * Filled from the application package name inside sendNotification2 and used there to pick
     * title, icon and launch activity.
     */
    String          packageName;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RMDbgLog.i("RMINFO","onMessageReceived From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only the value under the key "message" is read and other data keys are ignored; if
            // that key is absent the value is null.
            String strMessage = (String) remoteMessage.getData().get("message");
            RMDbgLog.i("RMINFO","onMessageReceived Message data payload: " + strMessage);

            scheduleJob();

            processMessage(strMessage,"");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String strMessageNotificationBody = remoteMessage.getNotification().getBody();
            RMDbgLog.i("RMINFO","Message Notification Body: " + strMessageNotificationBody);
            processMessage(strMessageNotificationBody,"");
        }
    }

    void processMessage(String strMessage, String strSource){
        GlobalData = (RMGlobalData) getApplicationContext();

        // The notification is posted before the list is touched, so it appears even when the
        // stored messages cannot be loaded below.
        sendNotification2(strSource+strMessage);
        GlobalData.updateDashBoard = true;

        if (GlobalData.arrayPushMessages == null) {
            RMDbgLog.e("RMINFO","arrayPushMessages null");
            GlobalData.loadMessagesFromUserDefaults();
        }
        // If loading still leaves the list null, the message is not stored, but updateDashBoard
        // stays set from above.
        if (GlobalData.arrayPushMessages != null) {
            GlobalData.arrayPushMessages.add(strSource+strMessage); // store the message

            GlobalData.favoritesChanged = true;
            GlobalData.storeMessagesInUserDefaults();
        }
    }

    @Override
    public void onNewToken(String token) {
        RMDbgLog.i("RMINFO","Refreshed token: " + token);

        // The token is persisted here only when globalMainRegister is non-null; otherwise this
        // method does not store it.
        sendRegistrationToServer(token);

        GlobalData = (RMGlobalData) getApplicationContext();
        Context context = getApplicationContext();
        if (GlobalData.globalMainRegister != null) {
            GlobalData.globalMainRegister.storeRegistrationId(context,token);
        }
    }

    private void scheduleJob() {
        // No background job is scheduled.
    }

    private void handleNow() {
        RMDbgLog.i("RMINFO","Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        // Not used; the token is only stored locally.
    }

    private void sendNotification2(String strNotificationMessage) {
        Context currentContext = getApplicationContext();
        packageName = getApplicationContext().getPackageName();

        PowerManager pm = (PowerManager) currentContext.getSystemService(Context.POWER_SERVICE);
        // KITKAT_WATCH is API 20, where isInteractive is available. With the screen off,
        // ACQUIRE_CAUSES_WAKEUP turns it on, and both locks time out after 10000 ms, so no release
        // call is needed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && pm.isInteractive() == false){
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"ma:locktag");
            wakeLock.acquire(10 * 1000L /*10 seconds*/);
            PowerManager.WakeLock wakeLock2 = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"ma:locktag");
            wakeLock2.acquire(10 * 1000L /*10 seconds*/);
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder mBuilder;
        String strChannelId = "RMAlertChannel";
        mBuilder = new NotificationCompat.Builder(this,strChannelId);

        // Each of the four package names sets its own title, small icon and launch activity. For
        // any other package none of these is set and strName stays empty in the log line.
        String strName = "";
        if (packageName.equals("eu.renrovan.mobilealerts")){
            strName = "Mobile Alerts";
            intent.setClassName("eu.renrovan.mobilealerts", "eu.renrovan.mobilealerts.MobileAlerts_TabhostViewController");
            // On API 21 and 22 the Mobile Alerts build uses a separate notification icon tinted
            // with globalBlueColor, which needs GlobalData already assigned by processMessage.
            if ((Build.VERSION.SDK_INT >= 21) &&
                    (Build.VERSION.SDK_INT <= 22)) {
                mBuilder.setColor(GlobalData.globalBlueColor);
                mBuilder.setSmallIcon(R.drawable.technoline_icon_new_64_notification);
            } else {
                mBuilder.setSmallIcon(R.drawable.technoline_icon_new_64);
            }
            mBuilder.setContentTitle(strName);
        }
        if (packageName.equals("eu.renrovan.myalerts")){
            strName = "ELV Alerts";
            intent.setClassName("eu.renrovan.myalerts", "eu.renrovan.myalerts.MyAlerts_TabhostViewController");
            mBuilder.setSmallIcon(R.drawable.elv_icon_64);
            mBuilder.setContentTitle(strName);
        }
        if (packageName.equals("eu.renrovan.weatherhub")){
            strName = "WeatherHub";
            intent.setClassName("eu.renrovan.weatherhub", "eu.renrovan.weatherhub.WeatherHub_TabhostViewController");
            mBuilder.setSmallIcon(R.drawable.tfa_icon_64);
            mBuilder.setContentTitle(strName);
        }
        if (packageName.equals("eu.renrovan.thermoconnect")){
            strName = "Thermo Connect";
            intent.setClassName("eu.renrovan.thermoconnect", "eu.renrovan.thermoconnect.ThermoConnect_TabhostViewController");
            mBuilder.setSmallIcon(R.drawable.thermoconnect_icon_64);
            mBuilder.setContentTitle(strName);
        }

        // A per-message request code with FLAG_ONE_SHOT makes each notification's tap intent usable only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(currentContext,
                                                                      (int) System.currentTimeMillis() /* Request code */,
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
        notificationStyle.bigText(strNotificationMessage);
        mBuilder.setStyle(notificationStyle);
        mBuilder.setContentText(strNotificationMessage);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setTicker(strNotificationMessage);
        // Times are in ms, alternating off and on: wait 100, vibrate 200, pause 100, vibrate 500.
        mBuilder.setVibrate(new long[]{100,200,100,500});
        mBuilder.setAutoCancel(true); // the notification will be removed when the user taps it
        mBuilder.setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= 21) mBuilder.setCategory(Notification.CATEGORY_PROMO);

        // 1 is NotificationCompat.VISIBILITY_PUBLIC, so the full text shows on the lock screen.
        mBuilder.setVisibility(1);
        int colorLED = Color.WHITE;                // LED color
        int timeOnLED = 2000;
        // The LED is on for 2000 ms and off for 3000 ms, a 5 s blink cycle.
        int timeOffLED = 3000;

        // Set the notification LED
        mBuilder.setLights(colorLED, timeOnLED, timeOffLED);

        // Use the default notification sound
        try{
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }   catch(Exception err) {
            RMDbgLog.e("RMINFO","No sound : " + err.getMessage());
        }
        Notification notification = mBuilder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From API 26 a notification is shown only if its channel exists. Creating a channel whose
        // id already exists keeps the user's settings for it, so doing this on every message is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    strChannelId,
                    NSLocalizedString(R.string.ALERTS_01),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The id is the current time in ms cast to int, keeping its low 32 bits, so notifications
        // from different milliseconds get distinct ids and do not replace each other.
        notificationManager.notify(/*notification id*/(int) System.currentTimeMillis(), notification);
        RMDbgLog.i("RMINFO","Created push message for " + strName);
    }

    /**
     * Resolves a string resource by id; used here for the channel name shown in system settings.
     */
    private String NSLocalizedString( int nTextID) {
        String localisedTitle = null;
        localisedTitle = getResources().getString(nTextID);
        return localisedTitle;
    }
}

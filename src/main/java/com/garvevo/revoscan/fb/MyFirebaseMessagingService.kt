/*
 * Turns incoming push messages into a visible system notification that opens ScanActivity when
 * tapped. onMessageReceived logs the sender and any data payload. It then posts a notification
 * only if the message has a notification payload with both a title and a body, so data-only
 * messages show nothing. The notification is posted on a channel that is created on Android 8.0
 * and later, always under id 0. onNewToken logs a refreshed registration token and hands it to
 * sendRegistrationTokenToServer, which only logs it too.
 */
package com.garvevo.revoscan.fb

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ui.activity.ScanActivity
import app.common.LogUtil

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        LogUtil.debug("From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            LogUtil.debug("Message data payload: ${remoteMessage.data}")
        }

        remoteMessage.notification?.let {
            LogUtil.debug("Message Notification Title: ${it.title}, Body: ${it.body}")
            var title = it.title
            var body = it.body

            // A missing title or body drops the whole notification. Because let is inline, this
            // return leaves onMessageReceived itself, not just the lambda.
            if (title == null) {
                return
            }

            if (body == null) {
                return
            }

            LogUtil.info("============")

            val intent = Intent(this, ScanActivity::class.java)
            // If ScanActivity is already in the task, the activities above it are finished, so a
            // tap returns to it instead of stacking another screen on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Request code 0 with the same target intent means every message shares one
            // PendingIntent. FLAG_IMMUTABLE stops the intent from being filled in or changed by
            // whoever fires it.
            val pendingIntent = PendingIntent.getActivity(
                this,
                0 /* Request code */,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )


            LogUtil.info("============")

            val channelId = getString(R.string.default_notification_channel_id)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_revo_scan)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(
                    RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                )
                .setContentIntent(pendingIntent)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            LogUtil.info("============")

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second channel, so
                // repeating this for each message is harmless.
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(channel)

                LogUtil.info("============")
            }

            // The fixed id 0 means each new message replaces the notification already shown
            // instead of adding another one.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())

            LogUtil.info("============")

        }
    }

    /**
     * Firebase calls this when the registration token is first issued or rotated.
     */
    override fun onNewToken(token: String) {
        LogUtil.debug("Refreshed token: $token")
        sendRegistrationTokenToServer(token)
    }

    /**
     * Logs the registration token.
     *
     * @param token The new token.
     */
    private fun sendRegistrationTokenToServer(token: String?) {
        LogUtil.debug("sendRegistrationTokenToServer($token)")
    }

}

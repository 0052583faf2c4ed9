package com.fenneTro.controller.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.enumClasses.NotificationsEnum
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.view.activities.drawer.messageAlert.MessageAlertDetailActivity
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.fenneTro.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.fenneTro.view.activities.home.events.EventDetailActivity
import com.fenneTro.view.activities.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the pushes. Each one carries in its data "target_type" (a NotificationsEnum
 * targetType), "target_id", "target_name", "title" and "body", and becomes a notification whose
 * tap opens the screen for its target type with type = "notificationService", target_id and
 * target_name. Chat and reply pushes set "key_is_notification", message and schedule pushes
 * "key_is_message"; then the "com.rhoChapterAlphas" broadcast lets HomeActivity redraw its dots.
 */
class MessagingServiceClass : FirebaseMessagingService() {

    companion object {
        private const val CHANNEL_ID = "fennetro_notifications"
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val targetType = data["target_type"] ?: ""
        setUnreadFlag(targetType)
        showNotification(
            getTargetScreen(targetType), data["target_id"], data["target_name"],
            data["title"] ?: getString(R.string.app_name), data["body"] ?: ""
        )
        val intent = Intent(AppConstant.INTENT_FILTER_NAME)
        intent.putExtra(AppConstant.INTENT_FILTER_NAME, targetType)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    //function screen that has a "notificationService" branch for the target type
    private fun getTargetScreen(targetType: String): Class<*> {
        return when (targetType) {
            NotificationsEnum.CHAT.targetType -> OneToOneChatActivity::class.java
            NotificationsEnum.CHAT_REPLY.targetType -> ChatRepliesActivity::class.java
            NotificationsEnum.EVENT.targetType -> EventDetailActivity::class.java
            NotificationsEnum.MESSAGE_ALERT.targetType,
            NotificationsEnum.SCHEDULE_MESSAGE.targetType -> MessageAlertDetailActivity::class.java
            NotificationsEnum.BIRTHDAY_MESSAGE.targetType -> HomeActivity::class.java
            // No screen takes the other targets from a notification: open the app.
            else -> SplashActivity::class.java
        }
    }

    //function unread dot flags read by HomeActivity
    private fun setUnreadFlag(targetType: String) {
        when (targetType) {
            NotificationsEnum.CHAT.targetType,
            NotificationsEnum.CHAT_REPLY.targetType -> {
                PrefData.setBooleanPrefs(this, PrefData.KEY_NOTIFICATION_IS_CHAT, true)
            }
            NotificationsEnum.MESSAGE_ALERT.targetType,
            NotificationsEnum.SCHEDULE_MESSAGE.targetType -> {
                PrefData.setBooleanPrefs(this, PrefData.KEY_NOTIFICATION_IS_MESSAGE, true)
            }
        }
    }

    /**
     * The screen opens as the root of a new task, which is why the notification screens go back
     * to HomeActivity. Every push gets its own id, so earlier notifications keep their extras.
     */
    private fun showNotification(cls: Class<*>, targetId: String?, targetName: String?, title: String, body: String) {
        val notificationId = System.currentTimeMillis().toInt()
        val intent = Intent(this, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra(IntentConstant.KEY_TYPE, "notificationService")
        intent.putExtra("target_id", targetId)
        intent.putExtra("target_name", targetName)
        val pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                getString(R.string.notifications), NotificationManager.IMPORTANCE_HIGH))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(notificationId, notification)
    }
}

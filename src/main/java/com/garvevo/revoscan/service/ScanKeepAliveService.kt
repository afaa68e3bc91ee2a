/*
 * Runs as a foreground service that does no work and only keeps an ongoing, low-priority
 * notification posted. Both onCreate and onStartCommand call startKeepAliveForeground, so the
 * notification is posted on creation and again on every start request. Because it always reuses
 * the same id, it is replaced rather than duplicated. START_STICKY asks the system to recreate the
 * service after killing it. On API 34 and later, onTimeout takes the service out of the foreground
 * and stops it.
 */
package com.garvevo.revoscan.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ui.activity.ScanActivity

/**
 * 扫描进程保活服务
 *
 * 不做任何工作，唯一目的是通过前台服务提升进程优先级。
 */
class ScanKeepAliveService : Service() {

    companion object {
        const val NO_FLAGS = 0
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        startKeepAliveForeground()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start request re-enters the foreground even if onCreate already did so, which keeps
        // the notification current.
        startKeepAliveForeground()
        return START_STICKY
    }

    fun startKeepAliveForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "scan_keep_alive_channel",
                getString(R.string.ScanKeepAliveNotificationTitle),
                NotificationManager.IMPORTANCE_LOW
            )
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }

        // 点击保活通知回到 ScanActivity（singleTop = 传给现有的实例，不创建重复 Activity）
        val intent = Intent(this, ScanActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // NO_FLAGS is 0 and adds nothing. FLAG_UPDATE_CURRENT makes an existing PendingIntent with
        // request code 0 and a matching intent take this intent's extras instead of keeping the
        // old ones.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent, NO_FLAGS or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT )

        val notification = NotificationCompat.Builder(this, "scan_keep_alive_channel")
            .setSmallIcon(R.drawable.ic_revo_scan)
            .setContentTitle(getString(R.string.ScanKeepAliveNotificationTitle))
            .setContentText(getString(R.string.ScanKeepAliveNotificationText))
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

        // Every call uses id 10086, so repeated calls update one notification instead of posting
        // several.
        startForeground(10086, notification)

    }
    /**
     * The system invokes this on API 34 and later when the time limit for the service's foreground
     * type runs out. Any exception raised while stopping is swallowed.
     */
    @RequiresApi(34)
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } catch (_: Exception) {}
    }
}

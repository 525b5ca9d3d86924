/*
 * Builds notification builders that work on both sides of Android O. From O on, it makes sure a
 * low-importance channel exists, named after the app and keyed by an id derived from the package
 * name, and passes that id to the builder. Older releases use the builder constructor that takes
 * no channel.
 */
package unnamed

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import galvinex.com.common.R

class NotificationHelper {

    companion object {
        fun createNotificationBuilder(context: Context): NotificationCompat.Builder {
            // The id depends only on the package name, so every call resolves to the same channel.
            val channelId = context.packageName + ".NOTIFICATION_MPLUS"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(context, channelId, NotificationManagerCompat.IMPORTANCE_LOW)
                return NotificationCompat.Builder(context, channelId)
            } else {
                return NotificationCompat.Builder(context)
            }
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun createNotificationChannel(context: Context, channelId: String, importance: Int) {
            val name = context.getString(R.string.app_name)
            val title = context.getString(R.string.notifications_channel_description)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when it is absent, so repeated calls register it just
            // once.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val notificationChannel = NotificationChannel(channelId, name, importance)
                notificationChannel.description = title
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }
}

/*
 * Turns a reminder broadcast into a notification that opens RootActivity when tapped. The intent's
 * id, title and message extras drive everything: the id becomes the notification channel ID, the
 * PendingIntent request code and the notification ID. On API 26 and later a high-importance
 * channel is created for that ID before posting. Posting again with the same id replaces the
 * notification that is already showing.
 */
package com.ko.android.remind;

import remind.NotificationChannelFactory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;

public class RemindReceiver extends BroadcastReceiver {
	
	private void createNotificationChannel(Context context, NotificationManager notificationManager, String channelID, String channelName) {
		// Channel with lights, vibration, public lock-screen content, a badge and Do Not Disturb
		// bypass enabled.
		NotificationChannel notificationChannel = NotificationChannelFactory.createNotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);

		notificationChannel.enableLights(true);
		notificationChannel.enableVibration(true);
		notificationChannel.setLightColor(Color.RED);
		notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		notificationChannel.setShowBadge(true);
		notificationChannel.setBypassDnd(true);
		// The pattern alternates off and on durations in milliseconds: wait 100, vibrate 200, wait
		// 300, vibrate 400.
		notificationChannel.setVibrationPattern(new long[]{100,200,300,400});

		notificationManager.createNotificationChannel(notificationChannel);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// A missing id extra falls back to 0, which is then shared by the channel, the request
		// code and the notification.
		int alarmID = intent.getIntExtra("Remind.kNotification.id",0);
	    String title = intent.getStringExtra("Remind.kNotification.title");
	    String msg = intent.getStringExtra("Remind.kNotification.msg");

		// Channels exist only from API 26; each alarm ID gets its own channel named by the
		// my_channel string, and creating one whose ID already exists does not fail.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelName = context.getString(R.string.my_channel);
			createNotificationChannel(context, mNotificationManager, String.valueOf(alarmID), channelName);
		}
		// This intent is fired when notification is clicked
        Intent activityIntent = new Intent(context, RootActivity.class);

		// Attach an alarm ID to the intent.
        activityIntent.putExtra("Remind.kNotification.id", alarmID);
        
        // Using alarmID as the request code keeps PendingIntents for different alarms apart;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
        PendingIntent pendingActivityIntent = PendingIntent.getActivity(context, alarmID,
                                                              activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification style object.
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
        notificationStyle.setBigContentTitle(title);
		notificationStyle.bigText(msg);

		// alarmId is notification ID. If the notification is already showing, it will be overwritten.
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context, String.valueOf(alarmID));
		// Auto-cancel removes the notification when tapped; the channel ID passed to the builder
		// matches the channel created above.
		notification.setContentTitle(title)
				.setContentText(msg)
				.setSmallIcon(R.drawable.ic_notif)
				.setColor(Color.WHITE)
				.setContentIntent(pendingActivityIntent)
				.setAutoCancel(true)
				.setStyle(notificationStyle);
		mNotificationManager.notify(alarmID, notification.build());
	}
}

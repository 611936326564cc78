/*
 * Turns an incoming push message into a notification that opens HomeMainActivity.
 * onMessageReceived logs the message and hands a non-empty data map to
 * sendBackgroundForegroundNotification. That method parses the JSON string under the "data" key
 * and copies its fields into extras of an Intent. It wraps the Intent in a PendingIntent and posts
 * a notification built from the payload's title and message. A notification payload is only logged
 * here, and a JSONException while reading the payload means no notification is posted for that
 * message.
 */
package com.app.olympus.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;

import com.app.olympus.R;
import com.app.olympus.views.activity.HomeMainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseServiceMessaging extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseServiceMessaging.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, message.getData().toString()+"From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());

            sendBackgroundForegroundNotification(message.getData());
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    /**
     * Does nothing unless the map has a "data" key, and other keys are ignored. request_type,
     * title and message are read with getString and are required: a missing one throws a
     * JSONException, which the catch below absorbs. The other keys fall back to an empty string.
     * Example: {"request_type":"X","title":"T","message":"M","request_id":600} yields
     * REQUEST_NUMBER "600" and REQUEST_REMARKS "".
     */
    private void sendBackgroundForegroundNotification(Map<String, String> data) {

        if (data.containsKey("data")) {
            try {
                JSONObject jsonObject = new JSONObject(data.get("data"));

                Log.d(TAG, "sendBackgroundForegroundNotification: "+jsonObject.toString());
                Intent intent = new Intent(this, HomeMainActivity.class);
                intent.putExtra("NOTIFICATION_REQUEST_TYPE",jsonObject.getString("request_type"));
                intent.putExtra("NOTIFICATION_STATUS",jsonObject.has("status")?jsonObject.getString("status"):"");
                intent.putExtra("REQUEST_TYPE",jsonObject.has("request_type")?jsonObject.getString("request_type"):"");
                intent.putExtra("REQUEST_REMARKS",jsonObject.has("remarks")?jsonObject.getString("remarks"):"");
                intent.putExtra("REQUEST_SUB_TYPE",jsonObject.has("sub_type")?jsonObject.getString("sub_type"):"");
                // request_id is read as an int and concatenated into a String, so every extra on
                // this Intent is a String.
                intent.putExtra("REQUEST_NUMBER",jsonObject.has("request_id")?jsonObject.getInt("request_id")+"":"");
                intent.putExtra("FEEDBACK_DATE",jsonObject.has("created_at")?""+jsonObject.getString("created_at"):"");
                intent.putExtra("FEEDBACK_PERSON_IMG",jsonObject.has("assigned_image")?""+jsonObject.getString("assigned_image"):"");
                intent.putExtra("FEEDBACK_PERSON_NAME",jsonObject.has("employee_name")?""+jsonObject.getString("employee_name"):"");
                // With SINGLE_TOP, when HomeMainActivity is already on top of its task, the Intent
                // goes to that instance instead of starting a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The notification's id is also the request code, so each notification keeps its
                // own PendingIntent and opens its own request.
                int notificationId = (int) System.currentTimeMillis();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder;
                // Since android Oreo notification channel is needed.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel mChannel =
                            new NotificationChannel("ID", "Name", NotificationManager.IMPORTANCE_DEFAULT );
                    // Creating a channel whose id already exists adds no second channel, so
                    // running this on each message keeps a single channel.
                    notificationManager.createNotificationChannel(mChannel);
                    notificationBuilder = new NotificationCompat.Builder(this,mChannel.getId());

                }else {
                    notificationBuilder = new NotificationCompat.Builder(this, null);
                }
                // title and message must be present: if either is missing, getString throws before
                // notify runs. AutoCancel removes the notification once it is tapped.
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                        .setContentTitle(jsonObject.getString("title"))
                        .setContentText(jsonObject.getString("message"))
                        .setSubText(DateUtils.getRelativeTimeSpanString(this,System.currentTimeMillis()))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(jsonObject.getString("message")))
                        .setContentIntent(pendingIntent);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    notificationBuilder.setSmallIcon(R.drawable.notification_blue_small);
                } else {
                    notificationBuilder.setSmallIcon(R.drawable.notification_blue_small);
                }

                if (notificationManager != null) {
                    // The tag plus the id identify this notification, and a later notify with the
                    // same pair would replace it.
                    notificationManager.notify("My Voice Data", notificationId, notificationBuilder.build());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}

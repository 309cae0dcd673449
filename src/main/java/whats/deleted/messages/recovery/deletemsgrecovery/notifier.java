/*
 * Posts a high-priority notification with the given title and text one second after send is
 * called. Tapping it opens Splash_screen and dismisses the notification. Work is deferred through
 * a Handler, and exceptions raised while scheduling are logged instead of thrown.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class notifier
{
    public notifier()
    {

    }

    public void send(Context context , String title , String text)
    {

        try
        {
        // new Handler() binds to the calling thread's Looper, so send must run on a thread that
        // has one, such as the main thread; otherwise the constructor throws and the catch logs
        // it.
        Handler handler = new Handler();

        Runnable _runnable = new Runnable() {
            @Override
            public void run()
            {
            Log.i("notifierlog", "sendgin notification");

            Intent intent = new Intent(context, Splash_screen.class);
            // The request code is fixed, and FLAG_CANCEL_CURRENT makes each call cancel the
            // earlier pending intent and create a fresh one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification;

            // On Android 8.0 and later, the notification appears only if a channel with this id
            // has been created.
            NotificationCompat.Builder _builder = new NotificationCompat.Builder(context, "Whats_recovery")
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_notification_bar)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.round_icon_notify))
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);

            // On API 24 and up, PRIORITY_MAX replaces the earlier HIGH setting; from Android 8.0
            // the channel's importance governs instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                _builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }

            notification = _builder.build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            manager.notify(0, notification);

            }
        };

        // The catch covers only scheduling, since the runnable runs later, outside this try block.
        handler.postDelayed(_runnable , 1000);
    }

        catch (Exception e)
        {
            Log.i("notifierlog", e.toString());
        }
    }
}

/*
 * Posts one high-priority notification one second after send is called; tapping it opens
 * Splash_screen. The delayed work runs on the main looper, so send can be called from any thread.
 * The notification id and the PendingIntent request code are fixed, so each send replaces the
 * previous notification and its tap target.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class status_notify {
    /**
     * The _file argument is only logged; the icons always come from the saveicon drawable.
     */
    public void send(Context context, String title, String text, String _file) {

        try {


            // The try only covers scheduling; building and posting run later inside the Runnable,
            // outside it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("statusnot", "sending notification");
                    Log.i("statusnot", "file " + _file);
                    Intent intent = new Intent(context, Splash_screen.class);
                    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 101
                    // before creating this one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Whats_recovery")
                            .setContentTitle(title).setContentText(text)
                            .setSmallIcon(R.drawable.saveicon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.saveicon))
                            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent);

                    // On API 24 and above the HIGH priority set above is replaced with MAX.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setPriority(NotificationCompat.PRIORITY_MAX);
                    }

                    NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
                    // Using id 0 on every call means a new notification replaces the one already
                    // shown rather than adding another.
                    manager.notify(0, builder.build());

                    Log.i("statusnot", "sent message");
                }
            }, 1000);
        } catch (Exception e) {
            Log.i("statusnot", "error" + e.toString());
        }

    }



    /**
     * Decodes the image file at path into a full bitmap; the result is null when the file cannot
     * be decoded.
     */
    private Bitmap getbitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 16;
        return BitmapFactory.decodeFile(path);
    }
}

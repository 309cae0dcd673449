package whats.deleted.messages.recovery.deletemsgrecovery;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Application entry point. It starts ads, creates both notification channels on API 26+, and
 * subscribes to the "all" topic.
 */
public class AppStart extends Application {
    static  String ChannelName = "Deleted messages and notification recovery";

    static final String FOREGROUND_CHANNEL = "STATUS SAVER";
    static final String FOREGROUND_CHANNEL_NAME = "STATUS SAVER";
    static final String FOREGROUND_DESCRIPTION = "Notification when new status available";
    static String channelId="Whats_recovery";

    @Override
    public void onCreate() {
        super.onCreate();


        // Any failure here is only logged, so a throw from ad init also skips channel creation and
        // the topic subscription.
        try{
            AudienceNetworkAds.initialize(this);
            AudienceNetworkAds.isInAdsProcess(this);


            // channelId and FOREGROUND_CHANNEL must match the ids used when posting notifications,
            // or those posts have no channel on API 26+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                NotificationChannel channel = new NotificationChannel(channelId, ChannelName, NotificationManager.IMPORTANCE_HIGH);

                channel.setDescription("Notification history saver");
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);


                //foreground service channel
                NotificationChannel channel2 = new NotificationChannel(FOREGROUND_CHANNEL, FOREGROUND_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel2.setDescription(FOREGROUND_DESCRIPTION);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel2);
            }

            // The inner try keeps a subscription failure from reaching the outer handler; both are
            // only logged.
            try{
                FirebaseMessaging.getInstance().subscribeToTopic("all");
            }catch (Exception e){
                e.printStackTrace();
            }


        }catch (Exception e){ e.printStackTrace();}
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files right after the base context is attached, before onCreate
        // runs.
        MultiDex.install(this);
    }
}

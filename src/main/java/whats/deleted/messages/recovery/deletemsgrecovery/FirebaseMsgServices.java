/*
 * Handles incoming Firebase Cloud Messaging pushes by reading the notification body on the main
 * thread. It either flushes pending notifications or shows the body as a local notification.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

public class FirebaseMsgServices extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i("data_log","received");
        // The service callback does not run on the main thread, so the handling is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A push without a notification payload, or with a null body, throws here and
                    // ends in the catch below, so data-only messages are only logged.
                    String message=Objects.requireNonNull(remoteMessage.getNotification()).getBody();
                    // The exact body "Checking unread messages" acts as a command; any other body
                    // is shown to the user under the fixed title.
                    if(message.equals("Checking unread messages")){
                        Log.i("fr_data_received","sending pending messages");
                        new send_pending_notification().get_pending(getApplicationContext());
                    }else {
                        Log.i("fr_data_received","other check data = "+message);
                        new notifier().send(getApplicationContext(),"Deleted msg recovery",Objects.requireNonNull(remoteMessage.getNotification()).getBody());
                    }
                }catch (Exception e){

                    Log.i("fr_data_received",e.toString());
                    e.printStackTrace();
                }

            }
        });
    }
}

package whats.deleted.messages.recovery.deletemsgrecovery;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Asks the store whether a newer version of this app exists. If one does, the local "main"
 * broadcast with int=1 makes MainActivity show its update dialog. Without a store the request
 * fails, which counts as no update. The service stops itself once answered.
 */
public class update_service_class extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUpdateManagerFactory.create(this).getAppUpdateInfo()
                .addOnSuccessListener(info -> {
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("main").putExtra("int", 1));
                    }
                    stopSelf();
                })
                .addOnFailureListener(e -> {
                    Log.i("update_log", e.toString());
                    stopSelf();
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

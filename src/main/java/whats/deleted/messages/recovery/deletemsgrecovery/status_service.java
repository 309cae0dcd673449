/*
 * Watches a fixed status folder under external storage and posts a notification through
 * status_notify each time a file is created in it or moved into it. Each start command, given the
 * storage grant and an existing folder, replaces any earlier FileObserver; onBind and onDestroy
 * stop it. START_STICKY asks the system to restart the service after it is killed.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;

public class status_service extends Service {

    /**
     * FileObserver stops sending events once it is garbage collected, so this field keeps the
     * current watch alive.
     */
    private FileObserver _obserber;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gets a null binder, yet any bind attempt still stops the current watch.
        if (_obserber != null) {
            _obserber.stopWatching();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (permission()) {
            // If the folder does not exist, nothing is watched and any earlier watch is left
            // running.
            File file=new File(Environment.getExternalStorageDirectory(),"WhatsApp/Media/.Statuses");
            if(file.exists()){
                onserb(file.getAbsolutePath());
            }
        }
        // A sticky restart may pass a null intent, and the intent is never read here.
        return START_STICKY;
    }

    /**
     * Watches the given folder and posts a notification when a new status file appears.
     *
     * @param path folder to watch
     */
    private void onserb(String path) {
        // A second start command replaces the watch, so the one before it stops first.
        if (_obserber != null) {
            _obserber.stopWatching();
        }
        _obserber = new FileObserver(path) {
            @Override
            public void onEvent(int event, final String path) {


                    // Both newly written files and files moved into the folder notify. Events for
                    // ".probe" are ignored.
                    if ((event == FileObserver.CREATE || event == FileObserver.MOVED_TO) && !path.equals(".probe")) {
                        // path is the file name relative to the watched folder, which is also why
                        // ".probe" is compared as a bare name.
                        Log.i("satyud", "added " + path);
                        status_notify nu = new status_notify();
                        nu.send(getApplicationContext(), getString(R.string.app_name), "New Status available to download ⬇️", path);
                    }

            }
        };
        _obserber.startWatching();
    }

    private boolean permission() {
        // Below M the permission is granted at install time, so only M and above are checked at
        // run time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_obserber != null) {
            _obserber.stopWatching();
        }
    }

    /**
     * Makes the service foreground with a notification on channel "STATUS SAVER" that opens
     * Splash_screen. The second setFlags replaces the first, so only SINGLE_TOP is set.
     */
    private void foreground() {
        Intent notificationIntent = new Intent(this, Splash_screen.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, "STATUS SAVER")
                .setContentTitle("Looking for new Status")
                .setContentText("You will be notified when new status available")
                .setSmallIcon(R.drawable.del_icon)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(1, notification);
    }
}

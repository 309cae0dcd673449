/*
 * Listens to posted notifications and stores the title and text of those from packages the user
 * selected, loaded from all_data_2 into _p_list. The list is read in onCreate and reloaded on a
 * worker thread whenever a local "pre_data" broadcast arrives after the selection changes. While
 * storage permission is held and a statuses folder exists under external storage, a FileObserver
 * sends a notification through status_notify for each file created or moved in. "history"
 * broadcasts carrying title, text and pname are stored the same way by SaveHistory.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.Manifest;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;

public class pre_data extends NotificationListenerService {
	
	/**
	 * Registered as not exported in onCreate and unregistered in onDestroy.
	 */
	private SaveHistory saveHistory = new SaveHistory();
	private Context mContext;
	/**
	 * The single active folder watch; every restart stops the previous observer before a new one
	 * replaces it.
	 */
	private FileObserver _obserber;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("notification_log_cat","on bind");
		return super.onBind(intent);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		try {
			Log.i("notification_log_cat", "on create");
			mContext = getApplicationContext();
			LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("pre_data"));
			ContextCompat.registerReceiver(this, saveHistory, new IntentFilter("history"), ContextCompat.RECEIVER_NOT_EXPORTED);
			update_list();
			// Stops any earlier observer so that a second watch is never left running.
			if (_obserber!=null)_obserber.stopWatching();
			startonserb();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(_obserber!=null)_obserber.stopWatching();
		startonserb();
		// START_STICKY asks the system to restart the service if it is killed, and each start
		// re-creates the folder watch.
		return START_STICKY;
	}
	
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		super.onNotificationPosted(sbn);
		try {
			Log.i("nhis","received");
			Log.i("nhis","plist size "+_p_list.size());
			String _pname = sbn.getPackageName();
			// Notifications from packages outside the current _p_list are ignored. String.valueOf
			// turns a missing text into "null" instead of throwing.
			if (_p_list.contains(_pname)){
				Bundle extras = sbn.getNotification().extras;
				String title = extras.getString(Notification.EXTRA_TITLE);
				String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
				try {
					new save_for_local(mContext,title,text,_pname);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);
	}

	/**
	 * On a worker thread, sends a "history" broadcast with title and text for notifications from
	 * the package named by wPackage.
	 */
	private void save_icons(final StatusBarNotification _statusBarNotification) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (_statusBarNotification.getPackageName().equals(getString(R.string.wPackage))) {
						Log.i("pre_data", "noti received");
						String title;
						String text;
						Bundle extras = _statusBarNotification.getNotification().extras;
						title = extras.getString(Notification.EXTRA_TITLE);
						text = extras.getCharSequence(Notification.EXTRA_TEXT).toString();

						Intent intent = new Intent("history");
						intent.putExtra("title",title);
						intent.putExtra("text",text);
						try {
							sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} catch (Exception ex) {
			Log.d("notifcication",ex.toString());
		}
	}


	/**
	 * volatile so that the list reference swapped in by update_list on a worker thread is seen by
	 * the thread handling notifications.
	 */
	private volatile ArrayList<String>_p_list = new ArrayList<>();
	
	/**
	 * Replaces _p_list with the stored package names, so an app that was dropped is no longer
	 * recorded. The new list is filled first and then swapped in, because this runs on a
	 * background thread while notifications are read on the main thread.
	 */
	private void update_list(){
		try {
			all_data_2 adt_ = new all_data_2(mContext);
			ArrayList<String> _new_list = new ArrayList<>();
			for (package_name_model _model:adt_.get_package_names_model()){
				_new_list.add(_model.get_package_name());
			}
			_p_list = _new_list;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * update_list reads stored data, so the work moves to a new thread; an "onserb" extra equal to
	 * 5 also restarts the folder watch.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					update_list();
					Log.i("onobserblog","broadcase recevied");
					if (intent.getIntExtra("onserb",0)==5){
						Log.i("onobserblog","starting");
						if (_obserber!=null)_obserber.stopWatching();
						startonserb();
					}
				}
			}).start();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
			unregisterReceiver(saveHistory);
			if (_obserber!=null)_obserber.stopWatching();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Synchronized and stopping the observer it replaces, because the main thread and the reload
	// thread may both start a watch at once.
	private synchronized void onserb(String path){
		Log.i("satyud","starting");
		if (_obserber!=null)_obserber.stopWatching();
		_obserber = new FileObserver(path) {
			@Override
			public void onEvent(int event, final String path) {
				// Events are compared with ==, so an event carrying extra flag bits matches
				// neither; files named ".probe" never trigger a notification.
				if (event==FileObserver.CREATE||(event==FileObserver.MOVED_TO)){
					if (!path.equals(".probe")){
						Log.i("satyud","added "+path);
						new status_notify().send(mContext,getString(R.string.app_name),"New Status available to download ⬇️",path);
					}
				}
			}
		};
		_obserber.startWatching();
	}

	/**
	 * Without storage permission, or when the folder does not exist, nothing is watched until
	 * onStartCommand or an "onserb" broadcast calls this again.
	 */
	private void startonserb(){
		File file;
		if (permission()) {
			file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
			if (file.exists())onserb(file.getAbsolutePath());
		}
	}

	private boolean permission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Stores each "history" broadcast through save_for_local, as is done for a posted
	 * notification; any failure is only logged.
	 */
	private class SaveHistory extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String title = intent.getStringExtra("title");
				String text = intent.getStringExtra("text");
				String pname = intent.getStringExtra("pname");
				new save_for_local(context,title,text,pname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

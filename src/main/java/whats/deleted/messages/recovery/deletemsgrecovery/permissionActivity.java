/*
 * Shows a consent screen where the user grants notification-listener access and storage
 * permission, then lists installed non-system apps so the user can pick which ones to track. It
 * saves the picks and moves on to MainActivity. An intent extra "toshow" equal to 1 skips the
 * consent screen and goes straight to the list. Chosen package names gather in _p_list through a
 * local "permission_activity" broadcast, each carrying one name that is toggled in or out.
 * Pressing done rewrites the stored names on a worker thread and sends "pre_data" so the listener
 * service reloads. It then shows a loaded interstitial or opens MainActivity, passing the seconds
 * counted by a one-second handler tick.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.ArrayList;
import java.util.List;

public class permissionActivity extends AppCompatActivity {
	
	
	/**
	 * Set only when back is pressed while an interstitial is ready; onInterstitialDismissed checks
	 * it so that dismissing that ad does not open MainActivity.
	 */
	private boolean _exit = false;
	private AdView _adView;
	private InterstitialAd _int_ad;
	/**
	 * The native banner loaded by banner(); add_to_list renders it into the app-list layout, but
	 * only if isAdLoaded reports true by then.
	 */
	public static NativeBannerAd _small_native;
	/**
	 * Seconds elapsed since onCreate, counted by the handler tick and passed to MainActivity as
	 * the "spent" extra.
	 */
	private int _time = 0;
	
	/**
	 * Package names the user has chosen; null until the app list is set up, which is why the
	 * receiver checks for null before touching it.
	 */
	private ArrayList<String> _p_list;
	
	private TextView permission_button_1,permission_button_2;
	
	/**
	 * Each broadcast names one package and toggles its membership, so the same name sent twice
	 * leaves the list without it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String _pname = intent.getStringExtra("pname");
			if (_pname!=null&&_p_list!=null){
				if (_p_list.contains(_pname)){
					_p_list.remove(_pname);
				}
				else{
					_p_list.add(_pname);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_permission);
		handler_delay();
		fullscreen();
		banner();
		
		// Registered before the branch so that selection toggles arrive in both modes; it is
		// unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,new IntentFilter("permission_activity"));
		
		// With toshow equal to 1 the consent controls are never bound; a spinner shows while
		// add_to_list scans packages in the background.
		if (getIntent().getIntExtra("toshow",0)==1){
			_p_list = new ArrayList<>();
			add_progressbar(findViewById(R.id.main_parent));
			add_to_list(findViewById(R.id.main_parent));
		}
		else{
			findViewById(R.id.main_parent).setVisibility(View.VISIBLE);
			
			permission_button_1 = findViewById(R.id.notiBtn);
			permission_button_2 = findViewById(R.id.notiBtn2);
			
			findViewById(R.id.agreeBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Agreement is recorded only once notification access is confirmed; otherwise
					// the "required" notice appears and the screen stays.
					if (check_notification_permission()){
						user_agreed();
						list_of_apps();
					}
					else{
						findViewById(R.id.required).setVisibility(View.VISIBLE);
					}
				}
			});
			
			permission_button_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the system page of notification listeners where the user must enable
					// this app; onResume refreshes the button after they return.
					if (!check_notification_permission()){
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
								Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
								startActivity(intent);
								Toast.makeText(getApplicationContext(),getString(R.string.app_name),Toast.LENGTH_LONG).show();
							}
							else {
								Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
								startActivity(intent);
								Toast.makeText(getApplicationContext(),getString(R.string.app_name),Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			permission_button_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// On API 23 and above this raises the runtime dialog; below that
					// storage_allowed is always true, so a tap does nothing.
					if (!storage_allowed()){
						require_permission_of_storage();
					}
				}
			});
			findViewById(R.id.textView6).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://privacy-policy.example/whats-deleted-messages-recovery-privacy.html")));
				}
			});
		}
	}
	
	/**
	 * The runnable reposts itself every 1000 ms before counting, so _time grows by about one per
	 * second until destroy_handler removes the runnable.
	 */
	private void handler_delay() {
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				mHandler.postDelayed(this, 1000);
				_time++;
			}
		};
		mHandler.post(mRunnable);
	}
	
	/**
	 * Kept as fields so destroy_handler can cancel the repeating tick from any exit path.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	
	/**
	 * Starts loading the native banner; on success it is rendered in the HEIGHT_100 style into the
	 * banner container, replacing its children, and errors are only logged.
	 */
	private void banner(){
		Log.i("permissiontags","loading native");
		_small_native = new NativeBannerAd(this,getString(R.string.facebook_native_banner_ad_id));
		
		_small_native.loadAd();
		
		_small_native.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
			}
			
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i("permissiontags","error"+adError.getErrorMessage());
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				try {
					LinearLayout lay = findViewById(R.id.banner);
					Log.i("permissiontags","loaded");
					lay.removeAllViews();
					View v = NativeBannerAdView.render(permissionActivity.this,_small_native,NativeBannerAdView.Type.HEIGHT_100);
					lay.addView(v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAdClicked(Ad ad) {
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
	}
	
	/**
	 * Builds a banner view, starts its load and places it in the container at once; add_to_list
	 * reuses _adView only when no native banner object exists.
	 */
	private void bannerad(){
		try {
			Log.i("permissiontags","loading banner");
			LinearLayout lay = findViewById(R.id.banner);
			_adView = new AdView(this, getString(R.string.facebbok_startbanner), AdSize.BANNER_HEIGHT_50);
			_adView.loadAd();
			lay.removeAllViews();
			lay.addView(_adView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the interstitial during creation so it may be ready when done or back is pressed;
	 * callers check isAdLoaded and isAdInvalidated before showing it.
	 */
	private void fullscreen(){
		Log.i("mainactivity","loading int");
		_int_ad = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
		_int_ad.setAdListener(new InterstitialAdExtendedListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i("mainactivity","int error"+adError.getErrorMessage());
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("mainactivity","loaded int");
			}
			
			@Override
			public void onAdClicked(Ad ad) {
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {
			}
			
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}
			
			@Override
			public void onInterstitialDismissed(Ad ad) {
				// After the done path (_exit false), dismissal waits 100 ms, finishes this
				// activity, stops the tick and opens MainActivity with a fixed "time" of 15000 and
				// the elapsed seconds.
				if (!_exit){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							destroy_handler();
							startActivity(new Intent(permissionActivity.this,MainActivity.class).putExtra("time",15000).putExtra("spent",_time));
						}
					},100);
				}
			}
			
			@Override
			public void onInterstitialActivityDestroyed() {
			}
			
			@Override
			public void onRewardedAdCompleted() {
				
			}
			
			@Override
			public void onRewardedAdServerSucceeded() {
				
			}
			
			@Override
			public void onRewardedAdServerFailed() {
				
			}
		});
		_int_ad.loadAd();
	}
	
	/**
	 * The same string resource serves as both the preferences file name and the key;
	 * is_user_agreed reads this flag, and onResume refreshes the consent buttons only while it is
	 * false.
	 */
	private void user_agreed(){
		getSharedPreferences(getString(R.string.agreed),Context.MODE_PRIVATE).edit().putBoolean(getString(R.string.agreed),true).apply();
	}
	private void apps_added(){
		getSharedPreferences(getString(R.string.apps_added),Context.MODE_PRIVATE).edit().putBoolean(getString(R.string.apps_added),true).apply();
	}
	private boolean is_user_agreed(){
		return getSharedPreferences(getString(R.string.agreed),Context.MODE_PRIVATE).getBoolean(getString(R.string.agreed),false);
	}
	
	/**
	 * Reuses main_parent: the consent views are cleared and replaced by a spinner, and later by
	 * the app list.
	 */
	private void list_of_apps() {
		ConstraintLayout p = findViewById(R.id.main_parent);
		add_progressbar(p);
		add_to_list(p);
	}
	/**
	 * Removes every child of the parent, then centres a new ProgressBar by tying all four edges to
	 * the parent. The bar is added before clone because clone copies constraints only for children
	 * already present.
	 */
	private void add_progressbar(ConstraintLayout _parent_layout){
		_parent_layout.removeAllViews();
		_parent_layout.setVisibility(View.VISIBLE);
		ProgressBar bar = new ProgressBar(this);
		bar.setId(R.id.progressBar);
		
		ConstraintSet constraintSet = new ConstraintSet();
		
		_parent_layout.addView(bar);
		constraintSet.clone(_parent_layout);
		constraintSet.connect(bar.getId(), ConstraintSet.TOP,_parent_layout.getId(), ConstraintSet.TOP);
		constraintSet.connect(bar.getId(), ConstraintSet.BOTTOM,_parent_layout.getId(), ConstraintSet.BOTTOM);
		constraintSet.connect(bar.getId(), ConstraintSet.START,_parent_layout.getId(), ConstraintSet.START);
		constraintSet.connect(bar.getId(), ConstraintSet.END,_parent_layout.getId(), ConstraintSet.END);
		constraintSet.applyTo(_parent_layout);
	}
	
	/**
	 * Scans packages on a worker thread, then builds the list UI on the main looper, because views
	 * may only be changed there. Resetting _p_list discards any earlier selection.
	 */
	private void add_to_list(ConstraintLayout _parent_layout) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				_p_list = new ArrayList<>();
				String _recommended_app[] ={"com.whatsapp","com.whatsapp.w4b",
						"com.gbwhatsapp",
						
						"com.facebook.orca",
						"com.facebook.mlite",
						"com.facebook.lite",
						"com.facebook.katana",
						
						"com.instagram.android",
						"org.telegram.messenger"};
				List<PackageInfo> _installed = getPackageManager().getInstalledPackages(0);
				List<String> _installed_names = new ArrayList<>();
				ArrayList<PackageInfo> _plist = new ArrayList<>();
				for (PackageInfo p: _installed){
					_installed_names.add(p.packageName);
				}
				
				// installed recommended apps go first, the rest follow in install order
				for (String _app:_recommended_app){
					if (_installed_names.contains(_app)){
						// _installed and _installed_names share indexes, so removing the same
						// index from both keeps them aligned. For example, a match at index 7
						// moves entry 7 into _plist and shifts both lists down by one.
						int _i = _installed_names.indexOf(_app);
						_plist.add(_installed.get(_i));
						_installed.remove(_i);
						_installed_names.remove(_i);
					}
				}
				for (PackageInfo p:_installed){
					_plist.add(p);
				}
				final List<apps_selected> _app_list = new ArrayList<>();
				PackageManager pm = getPackageManager();
				for (PackageInfo pi: _plist){
					// Apps with FLAG_SYSTEM are dropped, even when they were placed first as
					// recommended.
					if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
						String appName = pm.getApplicationLabel(pi.applicationInfo).toString();
						Drawable icon = pm.getApplicationIcon(pi.applicationInfo);
						
						// Every entry starts unselected.
						_app_list.add(new apps_selected(appName,false,icon, pi.packageName));
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						_parent_layout.removeAllViews();
						// With a root given, inflate attaches the layout to that new
						// ConstraintLayout and returns it, so vv is the wrapper; it is given
						// MATCH_PARENT params before it is added.
						View vv = LayoutInflater.from(permissionActivity.this).inflate(R.layout.btn_recycler_view,new ConstraintLayout(permissionActivity.this));
						vv.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT));
						LinearLayout bannerLay = vv.findViewById(R.id.banner);
						// A loaded native banner is preferred; _adView is used only when no native
						// ad object exists, and a native ad that has not loaded leaves the slot
						// empty.
						if (_small_native!=null){
							if (_small_native.isAdLoaded()){
								bannerLay.addView(NativeBannerAdView.render(permissionActivity.this,_small_native, NativeBannerAdView.Type.HEIGHT_100));
							}
						}
						else{
							if (_adView!=null){
								// A view can have only one parent, so _adView is detached from its
								// old container before being added here.
								if (_adView.getParent()!=null)((ViewGroup)_adView.getParent()).removeAllViews();
								bannerLay.addView(_adView);
							}
						}
						app_list_adapter adp = new app_list_adapter(permissionActivity.this,_app_list);
						_parent_layout.addView(vv);
						// These lookups rely on vv having been added to _parent_layout on the line
						// above.
						RecyclerView rv = findViewById(R.id.recycler_view);
						LinearLayoutManager lm = new LinearLayoutManager(permissionActivity.this);
						rv.setLayoutManager(lm);
						rv.setAdapter(adp);
						findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// At least one package must be chosen; otherwise a toast asks for
								// one and the list stays.
								if (_p_list.size()>0){
									add_progressbar(_parent_layout);
									update_apps(_parent_layout);
								}
								else{
									Toast.makeText(getApplicationContext(),"Add one or more app to continue",Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
		}).start();
	}
	
	/**
	 * Replaces the stored selection: it deletes every stored package name, then saves a name and
	 * label pair for each entry in _p_list. A package that is no longer installed throws
	 * NameNotFoundException and is skipped. It then sets the apps_added flag and sends "pre_data"
	 * so the listener reloads.
	 */
	private void update_apps(ConstraintLayout _parent_layout){
		add_progressbar(_parent_layout);
		new Thread(new Runnable() {
			@Override
			public void run() {
				all_data_2 adt = new all_data_2(permissionActivity.this);
				adt.delete_package_names(adt.get_package_names());
				PackageManager packageManager = getPackageManager();
				String appName;
				ArrayList<package_name_model> _models = new ArrayList<>();
				for (String _pn:_p_list){
					try {
						ApplicationInfo info = packageManager.getApplicationInfo(_pn,PackageManager.GET_META_DATA);
						appName = packageManager.getApplicationLabel(info).toString();
						_models.add(new package_name_model(_pn, appName));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				adt.add_package_app_names(_models);
				apps_added();
				LocalBroadcastManager.getInstance(permissionActivity.this).sendBroadcast(new Intent("pre_data"));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The interstitial is shown only if it has loaded and not expired; otherwise
						// the activity goes straight to MainActivity.
						if (_int_ad!=null){
							if (_int_ad.isAdLoaded()&&!_int_ad.isAdInvalidated()){
								dialog_int();
							}
							else{
								finish();
								destroy_handler();
								startActivity(new Intent(permissionActivity.this,MainActivity.class).putExtra("spent",_time));
							}
						}
						else{
							finish();
							destroy_handler();
							startActivity(new Intent(permissionActivity.this,MainActivity.class).putExtra("spent",_time));
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Reads the secure setting that lists enabled listener components and tests whether it
	 * contains this package name as a substring; a null setting, where no listener is enabled,
	 * counts as not granted.
	 */
	private boolean check_notification_permission(){
		String notificationListenerString = Settings.Secure.getString(
				getContentResolver(),
				"enabled_notification_listeners");
		String packageName = getPackageName();
		return notificationListenerString != null && notificationListenerString.contains(packageName);
	}
	
	private void require_permission_of_storage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The outcome shows up when onResume runs after the dialog closes and rechecks
			// storage_allowed.
			requestPermissions(new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
		}
	}
	
	/**
	 * Before API 23 the permission is granted at install time.
	 */
	private boolean storage_allowed() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a return from settings or from the permission dialog shows the
		// current grant state; it is skipped once the user has agreed.
		if (!is_user_agreed()){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if (storage_allowed()){
					permission_button_2.setText(getString(R.string.allowed));
					permission_button_2.setTextColor(getColor(R.color.darkgreen));
					permission_button_2.setBackgroundResource(R.drawable.transparent);
				}
				else{
					permission_button_2.setTextColor(getColor(R.color.white));
					permission_button_2.setBackgroundResource(R.drawable.btn_background);
					permission_button_2.setText(getString(R.string.allow));
				}
			}
			else{
				// Below API 23 storage is granted at install, so only the allowed colours are
				// applied.
				permission_button_2.setTextColor(getResources().getColor(R.color.darkgreen));
				permission_button_2.setBackgroundResource(R.drawable.transparent);
			}
			if (check_notification_permission()){
				findViewById(R.id.required).setVisibility(View.GONE);
				permission_button_1.setText(getString(R.string.allowed));
				permission_button_1.setTextColor(getResources().getColor(R.color.darkgreen));
				permission_button_1.setBackgroundResource(R.drawable.transparent);
			}
			else{
				permission_button_1.setText(getString(R.string.allow));
				permission_button_1.setTextColor(getResources().getColor(R.color.white));
				permission_button_1.setBackgroundResource(R.drawable.btn_background);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroy_handler();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * Called from several exit paths and from onDestroy; removing a runnable that is no longer
	 * queued has no effect.
	 */
	private void destroy_handler(){
		if (mHandler!=null){
			if (mRunnable!=null){
				mHandler.removeCallbacks(mRunnable);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// A loaded interstitial that has not expired replaces the normal back action. _exit keeps
		// its dismissal from opening MainActivity.
		if (_int_ad!=null){
			if (_int_ad.isAdLoaded()&&!_int_ad.isAdInvalidated()){
				_exit = true;
				dialog_int();
			}
			else{
				destroy_handler();
				super.onBackPressed();
			}
		}
		else{
			destroy_handler();
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows a spinner dialog for one second, then cancels it and shows the interstitial if it is
	 * still loaded; the dismissal listener in fullscreen decides what follows.
	 */
	private void dialog_int(){
		final Dialog _dialog = new Dialog(this);
		_dialog.setContentView(new ProgressBar(this));
		_dialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				_dialog.cancel();
				if (_int_ad!=null){
					if (_int_ad.isAdLoaded()){
						_int_ad.show();
					}
				}
			}
		},1000);
	}
}

/*
 * Main screen: it hosts a two-page view pager of recovered messages and saved statuses, a drawer
 * listing the packages stored in all_data_2, and a selection mode in which tapped media paths can
 * be saved, shared or deleted. onCreate first migrates an older database on a worker thread when
 * needed, and the pager and tabs are built only after that finishes. The fields sharing and
 * pathlist hold the selection state shared by doback, send, the tab listener, onBackPressed and
 * the three menu actions, and each way out of selection hides the action items and clears the
 * list. Navigation requests pass through show_int, which shows a loaded interstitial first and
 * replays the stored mode when it is dismissed. A native banner is reloaded on a timer driven by
 * compare, start_handler and each logged impression.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * doback implements back_refresher_interface and send implements transferer; both receive a file
 * path from the pages and either open that file or toggle it in the selection.
 */
public class MainActivity extends AppCompatActivity implements back_refresher_interface,transferer{
    //variables
    private ArrayList<String> pathlist=new ArrayList<>();


    /**
     * True while selection mode is on; pathlist above holds the selected file paths in tap order
     * and is cleared each time this turns false.
     */
    private boolean sharing=false;
    /**
     * Set in onResume and cleared in onPause; dialogs check it so they are not shown while the
     * activity is in the background.
     */
    private boolean isAppRunnning=true;
    /**
     * Set by onCreateOptionsMenu and null before that. showActionBtns and hideActionBtns toggle
     * its first three items by position, so the item order in the menu resource decides which
     * actions appear during selection.
     */
    private Menu menu_home;

    private ViewPager _viewPager;
    private TabLayout _tabLayout;

    /**
     * Whether this app was an enabled notification listener at the last onPause; onResume compares
     * it with the current state to detect a grant made while the user was away.
     */
    private boolean permission_on_pause=false;

    /**
     * Last action requested through show_int, replayed by the interstitial's dismiss callback.
     * Values 1 to 6 map to cases in show_int's switch; any other value, such as the 16 from
     * onResume, only gives a ready ad the chance to show.
     */
    private int mode=0;
    /**
     * Gates handload. It is cleared when back leaves the activity, so impressions logged
     * afterwards no longer schedule banner reloads.
     */
    private boolean _reallowed=true;
    /**
     * Lets only the first banner load render itself from onAdLoaded. statisnative also clears it
     * once the ad from permissionActivity is shown, so later loads are rendered by
     * add_native_to_container, which onResume calls.
     */
    private boolean first=true;
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Created by fullscreen after a delay, so it is null at first; the checks on it test for null
     * before use.
     */
    private InterstitialAd interstitialAd;

    /**
     * Static, so it outlives this activity instance. integrate_facebook_ads destroys the old
     * banner before replacing it, and onDestroy and the final back press release it.
     */
    public static NativeBannerAd _facebook_native_banner;
    /**
     * Hold the one delayed banner reload set up by start_handler so destroy_handler can cancel it;
     * reloads posted by handload are not tracked here.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);/**setting toolbar as action bar **/
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow,R.id.nav_tools,R.id.nav_share,R.id.nav_send)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Binds the toolbar title and up button to the nav controller; the next line lets the
        // drawer's menu drive the same controller.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // The status bar color can only be set from API 21 onward, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }


        //first move data to database 2
        move_db();

        // Fills _app_list and _p_list, which the drawer click handler in custonnav2 reads by
        // index, so this must run before any drawer tap is handled.
        list_apps();
        // Makes sure the notification listener is bound again each time this screen is created.
        startAgain();
        custonnav2();
        // Starts update_service_class each time the activity is created.
        check_update_1();

        // The launching intent may pass how many milliseconds to wait before the first
        // interstitial load; without it the wait is 5000 ms.
        fullscreen(getIntent().getIntExtra("time",5000));

        // "spent" is the seconds figure compare works with; when missing it is 0, and a new banner
        // is fetched at once.
        compare(getIntent().getIntExtra("spent",0));


    }

    /**
     * Reuses the small native ad already loaded by permissionActivity instead of waiting for a new
     * one, rendering it into the same container the home banner uses. Clearing first stops the
     * next home banner load from replacing it when that load arrives.
     */
    private void statisnative(){
        Log.i("handler_tag","init static native");
        Log.i("ads_im_tag","loading ad");
        if (permissionActivity._small_native!=null&&permissionActivity._small_native.isAdLoaded()&&!permissionActivity._small_native.isAdInvalidated()){
            Log.i("handler_tag","adding static native");
            Log.i("ads_im_tag","small natve nnot null");
            LinearLayout stat_container= findViewById(R.id.native_banner_ad_container);
            stat_container.removeAllViews();
            View nativeAdView = NativeBannerAdView.render(this,permissionActivity._small_native, NativeBannerAdView.Type.HEIGHT_100);
            stat_container.addView(nativeAdView);
            first=false;
        }
    }

    /**
     * Builds two parallel lists from all_data_2: index i of _app_list is the display name and
     * index i of _p_list the package of the same record, so both must keep the same length and
     * order.
     */
    private void list_apps(){
        _app_list=new ArrayList<>();
        _p_list=new ArrayList<>();
        ArrayList<package_name_model> list_of_names = new all_data_2(this).get_package_names_model();

        for (package_name_model model:list_of_names){
            _app_list.add(model.get_app_name());
            _p_list.add(model.get_package_name());
        }
    }

    private ArrayList<String> _app_list;
    private ArrayList<String>_p_list;

    private void check_update_1(){
        Intent intent = new Intent(this, update_service_class.class);
        startService(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Stored so selection mode can show and hide items later; until this runs, showActionBtns
        // and hideActionBtns have no menu to work on.
        menu_home=menu;
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()){
            // Save, delete and share all act on the current pathlist and then end selection mode,
            // except share, which leaves the selection in place.
            case R.id.save:{
                save_statuses();
            }break;
            case R.id.help:{
                //Show tips of app
                startActivity(new Intent(this, Useful_tips.class));
            }break;
            case R.id.delete:{
                deletemedia();
            }break;
            case R.id.more:{
                //show more apps info
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            }break;
            case R.id.privacy:{
                startActivity(new Intent(MainActivity.this, PrivacyPolicy.class));
            }break;
            // The pending banner reload is cancelled before this activity finishes, so its timer
            // does not run after the screen closes.
            case R.id.setting:{
                destroy_handler();
                startActivity(new Intent(this,AppSetting.class));
                finish();
            }break;
            case R.id.share:{
                //share selected media
                share_media();
            }break;
        }
        // Each item falls through to the superclass after its own action, and the superclass's
        // answer is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog of app names. Picking one broadcasts "refresh" with the value "changepackage"
     * and the chosen package, and sets the toolbar title to that name. The clicked position
     * indexes _app_list and _p_list directly, which lines up because the adapter is built from
     * _app_list.
     */
    private void show_menu(){
        View v= LayoutInflater.from(this).inflate(R.layout.app_list_dialog,new LinearLayout(this));
        ListView listView = v.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(this , android.R.layout.simple_list_item_1,_app_list));
        Dialog custom=new Dialog(this);
        custom.setContentView(v);
        // When the activity is paused the dialog is not shown, but the listener below is still
        // attached.
        if (isAppRunnning){
            custom.show();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("refresh").putExtra("refresh","changepackage").putExtra("pname",_p_list.get(position)));
                if (getSupportActionBar()!=null){
                    getSupportActionBar().setTitle(_app_list.get(position));
                }
                if (custom!=null&&custom.isShowing()){
                    // Cancelling is posted to the main looper so the dialog closes after the click
                    // handling has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            custom.cancel();
                        }
                    });
                }
            }
        });
    }

    /**
     * The two tabs are matched to pager pages by position: tab 0 is the messages page and tab 1
     * the status page.
     */
    private void init_tabLayout(){
        _tabLayout=findViewById(R.id.tab_layout);
        _tabLayout.addTab(_tabLayout.newTab().setText("All messages"));
        _tabLayout.addTab(_tabLayout.newTab().setText("All status"));
        _tabLayout.setTabMode(TabLayout.MODE_FIXED);
        _tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        _tabLayout.setTabTextColors(getResources().getColor(R.color.white_low), Color.WHITE);
        _tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimaryDark));
        // Must run after init_viewPager because the listeners use _viewPager; showpagers keeps
        // that order.
        connect_viewpager_tablayout();
    }

    private void init_viewPager(){
        _viewPager=findViewById(R.id.view_pager);
        main_fragment_adapter adapter = new main_fragment_adapter(getSupportFragmentManager());
        _viewPager.setAdapter(adapter);
    }

    /**
     * Links both directions: a tapped tab moves the pager, and the page-change listener added last
     * moves the tab when the user swipes.
     */
    private void connect_viewpager_tablayout(){
        _tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Every tab selection shows a ready interstitial, so switching tabs is also an ad
                // trigger.
                if (interstitialAd!=null&&interstitialAd.isAdLoaded()&&!interstitialAd.isAdInvalidated()){
                    interstitialAd.show();
                }
                // Switching pages ends selection mode and tells the saver list to clear its marks,
                // so no selection carries over to the other page.
                if (sharing){
                    sendCommandToSharing(false);
                    sharing=false;
                    pathlist.clear();
                    sendtoCleansaverAdapter();
                }

                _viewPager.setCurrentItem(tab.getPosition());

                if (tab.getPosition()==0){
                    setCustomTitle("Deleted msg recovery");
                }else if (tab.getPosition()==1){
                    setCustomTitle("Status saver");
                }



            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        _viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(_tabLayout));
    }



    /**
     * Toggles the pre_data component off and on, then on API 24 and later asks the system to
     * rebind it as a notification listener.
     */
    public void startAgain() {
        reswitch();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ComponentName componentName = new ComponentName(getApplicationContext(), pre_data.class);
            NotificationListenerService.requestRebind(componentName);
        }
    }

    private void reswitch(){
        PackageManager pm = getPackageManager();
        // Disabling and then enabling in this order leaves the component enabled; DONT_KILL_APP
        // keeps the app process alive through both changes.
        pm.setComponentEnabledSetting(new ComponentName(this,pre_data.class),PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP );
        pm.setComponentEnabledSetting(new ComponentName(this,pre_data.class),PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Only changes the menu: true shows the three action items, false hides them and restores the
     * page title. Callers update sharing and pathlist themselves.
     */
    private void sendCommandToSharing(boolean start) {
        if (!start) {
            hideActionBtns();
        } else {
            showActionBtns();
        }

    }

    /**
     * Outside selection mode a tap opens the file: .jpg, .png and .jpeg go to the picture viewer,
     * .mp4 to the video viewer, and any other ending is ignored. In selection mode it toggles the
     * path; tapping a, b, then a again leaves one path and the title "1 selected".
     */
    @Override
    public void doback(String path) {
        try {
            if (!sharing){
                if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg")) {

                    showMedia(path);
                }else if (path.endsWith(".mp4")){
                    showMedia(path);
                }
            }else{
                if (pathlist.contains(path)) {
                    pathlist.remove(path);
                    setCustomTitle(pathlist.size()+" selected");
                }else{
                    pathlist.add(path);
                    setCustomTitle(pathlist.size()+" selected");
                }
            }


        } catch (Exception e) {
        }
    }
    //files share
    private void showMedia(String path) {
        startActivityintetnt(path);
    }
    /**
     * Chooses the viewer by extension alone; doback has already filtered the names, so anything
     * not ending in .mp4 is treated as an image.
     */
    private void startActivityintetnt(String path){
        if (path.endsWith(".mp4")){
            startActivity(new Intent(this,VideoViewer.class).putExtra("file",path));
        }else{
            startActivity(new Intent(this, PictureViewer.class).putExtra("file", path));
        }
    }



    private void share_media() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris=new ArrayList<>();
        String type=null;

        for (String files:pathlist){
            File file = new File(files);
            uris.add(CustomProvider.getUriForFile(getApplicationContext(),"whats.deleted.messages.recovery.deletemsgrecovery.CustomProvider",file));
            // Pictures alone or videos alone keep their type; a mix of both goes as any type.
            String kind=files.endsWith(".mp4")?"video/mp4":"image/jpg";
            type=(type==null||type.equals(kind))?kind:"*/*";
        }

        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uris);
        startActivity(intent);
    }

    /**
     * The action items are shown first on every call, "stop" included; the stop branch then hides
     * them again through sendCommandToSharing(false). Any other path enters selection mode if
     * needed and toggles that path, so the first call both starts selection and selects it.
     */
    @Override
    public void send(String path) {
        showActionBtns();
        try {
            if (path.equals("stop")) {
                sendCommandToSharing(false);
                sharing = false;
                pathlist.clear();
                // setTitle sets the activity title directly, where the other exits restore the
                // page title through hideActionBtns.
                setTitle("Home");
            } else {
                if (!sharing) {
                    sendCommandToSharing(true);
                    sharing = true;

                    if (pathlist.contains(path)) {
                        pathlist.remove(path);
                        setCustomTitle( pathlist.size()+" selected");

                    } else {
                        pathlist.add(path);
                        setCustomTitle(pathlist.size()+" selected");

                    }

                } else {
                    if (pathlist.contains(path)) {
                        pathlist.remove(path);
                        setCustomTitle( pathlist.size()+" selected");
                    } else {
                        pathlist.add(path);
                        setCustomTitle(pathlist.size()+" selected");
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Back first leaves selection mode. Outside selection mode, a loaded interstitial that has not
     * expired is shown and the activity stays open. Otherwise the ads are released, the pending
     * reload cancelled and the activity left.
     */
    @Override
    public void onBackPressed() {
        if (sharing){
            sendCommandToSharing(false);
            sharing=false;
            pathlist.clear();
            sendtoCleansaverAdapter();

        }else{
            // A transparent progress dialog covers the 1000 ms before the ad appears. This press
            // stores no mode, so the dismiss callback replays whichever mode was set last.
            if (interstitialAd!=null&&interstitialAd.isAdLoaded()&&!interstitialAd.isAdInvalidated()){
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(new ProgressBar(this));
                try {
                    ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                    dialog.getWindow().setBackgroundDrawable(back);
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.show();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog!=null&&dialog.isShowing()){
                            dialog.cancel();
                        }
                        interstitialAd.show();
                    }
                },1000);

            }else {
                if (interstitialAd!=null){
                    interstitialAd.destroy();
                }

                if (permissionActivity._small_native!=null){
                    permissionActivity._small_native.unregisterView();
                    permissionActivity._small_native.destroy();
                }
                if (_facebook_native_banner!=null){
                    _facebook_native_banner.destroy();
                }
                destroy_handler();
                _reallowed=false;
                super.onBackPressed();

            }

        }
    }

    /**
     * This "cleansaver" broadcast carries no extras; deletemedia sends the same action with del=1
     * so receivers can tell a deletion from a cleared selection.
     */
    private void sendtoCleansaverAdapter() {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("cleansaver"));
    }
    /**
     * Requires the options menu to be inflated already, since it works on menu_home.
     */
    private void showActionBtns() {
        menu_home.getItem(0).setVisible(true);
        menu_home.getItem(1).setVisible(true);
        menu_home.getItem(2).setVisible(true);
    }
    /**
     * Also restores the page title, since selection mode replaced it with the "N selected" count.
     */
    private void hideActionBtns() {

        menu_home.getItem(0).setVisible(false);
        menu_home.getItem(1).setVisible(false);
        menu_home.getItem(2).setVisible(false);
        if (_viewPager.getCurrentItem()==0) {
            setCustomTitle("Deleted msg recovery");
        } else if (_viewPager.getCurrentItem()==1) {
            setCustomTitle("Status saver");
        }
    }



    /**
     * Any failure, for example when there is no support action bar, is swallowed and the title
     * stays unchanged.
     */
    private void setCustomTitle(String newTitle) {
        try {
            getSupportActionBar().setTitle(newTitle);
        }catch (Exception e){
        }
    }





    /**
     * Copies run off the main thread into "<app_name>/Status saver" on external storage. A file
     * whose name already exists there is skipped. Each new copy is broadcast to "home" so the
     * downloads list can add it. A file that fails to copy does not stop the others.
     */
    private void save_statuses(){
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean failed = false;
                // A copy of the selection, which the main thread may change meanwhile.
                for (String files:new ArrayList<>(pathlist)){
                    try {

                        File source = new File(files);
                        // The target folder is named after the app_name resource under the
                        // external storage root and is created on the first save.
                        File out_dir = new File(Environment.getExternalStorageDirectory(),getString(R.string.app_name)+"/Status saver");
                        if (!out_dir.exists()){
                            out_dir.mkdirs();
                        }
                        // The copy keeps the source file name, so two sources with the same name
                        // in different folders map to one target and the second is skipped.
                        File savedfile = new File(out_dir.getPath()+"/"+source.getName());
                        if (!savedfile.exists()){

                            // Both streams are closed on the way out, even after a failed read or write.
                            try (InputStream in=new FileInputStream(files);
                                 OutputStream out=new FileOutputStream(savedfile)) {
                                // Transfer bytes from in to out
                                byte[] buf = new byte[1024];
                                int len;
                                // read returns -1 at the end of the file, which stops the loop; a
                                // 2500-byte file goes over as 1024, 1024 and 452 bytes.
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                            }

                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("home").putExtra("data","refresh_download").putExtra("path",savedfile.getPath()));
                        }
                    } catch (Exception e) {
                        failed = true;
                    }
                }
                // Copied into a final local because the posted Runnable can only read effectively
                // final variables.
                final boolean all_saved = !failed;
                // The toast, menu changes and the end of the selection must run on the main thread.
                // This runs after the loop whether or not the copies got through.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), all_saved ? "Status saved to gallery" : "Some statuses could not be saved", Toast.LENGTH_SHORT).show();
                        sendtoCleansaverAdapter();
                        sendCommandToSharing(false);
                        sharing = false;
                        pathlist.clear();
                    }
                });

            }
        });
        th.start();
    }

    /**
     * Runs on the main thread and does not check the result of each delete, so the selection is
     * cleared even when a file stays on disk. The del=1 extra tells "cleansaver" receivers that
     * files were removed, not just unselected.
     */
    private void deletemedia(){
        for (int i=0;i<pathlist.size();i++) {
            File file = new File(pathlist.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        sendCommandToSharing(false);
        pathlist.clear();
        sharing=false;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cleansaver").putExtra("del",1));
    }

    /**
     * Fills the drawer with one row per stored package: its display name and installed icon, or
     * round_350 when the package is not installed. A tap closes the drawer and sends the same
     * "changepackage" refresh as show_menu.
     */
    private void custonnav2(){
        ImageView user = findViewById(R.id.imageView4);
        Glide.with(this).load(R.drawable.round_350).into(user);

        ArrayList<String> app_list=new ArrayList<>();


        ArrayList<package_name_model> list_of_names = new all_data_2(this).get_package_names_model();

        ArrayList<Drawable> icons=new ArrayList<>();
        for (package_name_model model:list_of_names){
            app_list.add(model.get_app_name());
            PackageManager packageManager = getPackageManager();
            try {
                // NameNotFoundException means the package is not installed; adding the fallback
                // icon keeps icons as long as app_list so the loop below can pair them by index.
                icons.add(packageManager.getApplicationIcon(model.get_package_name()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                icons.add(getResources().getDrawable(R.drawable.round_350));
            }

        }



        List<model_nav2> list=new ArrayList<>();

        for (int i=0;i<app_list.size();i++){

            model_nav2 model_nav2 = new model_nav2(app_list.get(i),icons.get(i));
            list.add(model_nav2);
        }

        nav_list_adapter2 nav_list_adapter = new nav_list_adapter2(this,list);
        ListView navlist = findViewById(R.id.listView);
        navlist.setAdapter(nav_list_adapter);

        navlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mAppBarConfiguration.getDrawerLayout().closeDrawers();
                // Row i is looked up in _p_list and _app_list filled by list_apps, not in this
                // method's own lists, which works only while both reads of get_package_names_model
                // return the same records in the same order.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("refresh").putExtra("refresh","changepackage").putExtra("pname",_p_list.get(i)));
                if (getSupportActionBar()!=null){
                    getSupportActionBar().setTitle(_app_list.get(i));
                }
            }
        });

    }

    /**
     * Fixed drawer menu: titles come from R.array.nav and icons from menu_images by index, so the
     * array must have at most seven entries or menu_images[i] goes out of bounds. Positions 0 to 5
     * pass through show_int, and position 6 opens the privacy address from resources directly.
     */
    private void custom_navigation(){
        ImageView user = findViewById(R.id.imageView4);
        Glide.with(this).load(R.drawable.round_350).into(user);
        ListView listView = findViewById(R.id.listView);
        List<model_nav> list=new ArrayList<>();
        String[] menu_items=getResources().getStringArray(R.array.nav);
        int[] menu_images={R.drawable.home,R.drawable.chat,R.drawable.save_icon,R.drawable.setting_ic,R.drawable.ic_view_list_black_24dp,R.drawable.ic_help,R.drawable.privacy_ic};
        for (int i=0;i<menu_items.length;i++){
            model_nav model_nav = new model_nav(menu_items[i],menu_images[i]);
            list.add(model_nav);
        }
        nav_list_adapter nav_list_adapter = new nav_list_adapter(this,list);
        listView.setAdapter(nav_list_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 becomes mode 0, which has no case in show_int's switch, so it only
                // gives a loaded interstitial the chance to show.
                switch (i){
                    case 0 : {
                        //home
                        show_int(0);
                    }
                    break;
                    case 1:{
                        //page 1
                        show_int(1);
                    }
                    break;
                    case 2:{
                        //page 2
                        show_int(2);

                    }

                    break;
                    case 3: {
                        //app setting
                        show_int(3);
                    }
                    break;
                    case 4: {
                        show_int(4);
                    }
                    break;
                    case 5:{
                        show_int(5);
                    }
                    break;
                    case 6:{
                        //privacy
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.pri_url))));
                    }
                    break;
                    default:break;
                }
                mAppBarConfiguration.getDrawerLayout().closeDrawers();

            }
        });
    }

    /**
     * Modes 1 and 2 select pager pages 0 and 1, 3 opens AppSetting, 4 reopens permissionActivity
     * with toshow=1, 5 opens the tips and 6 the privacy policy; 3 and 4 also finish this activity.
     * Any other mode does nothing when no ad is ready.
     */
    private void show_int(int lmode){
        mode=lmode;

        // While an interstitial is loaded and not expired, this branch only shows the ad. The switch
        // below runs on the call made from the dismiss callback.
        if (interstitialAd!=null&&interstitialAd.isAdLoaded()&&!interstitialAd.isAdInvalidated()){

            // While paused, the request is only stored in mode and no ad is shown.
            if (isAppRunnning){

                final Dialog dialog = new Dialog(this);
                dialog.setContentView(new ProgressBar(this));
                try {
                    ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                    dialog.getWindow().setBackgroundDrawable(back);
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.show();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog!=null&&dialog.isShowing()){
                            dialog.cancel();
                        }
                        interstitialAd.show();
                    }
                },1000);

            }

        }else{
            switch (mode){
                case 1:{
                    if (_viewPager!=null){
                        _viewPager.setCurrentItem(0);
                    }
                }
                break;
                case 2:{
                    if (_viewPager!=null){
                        _viewPager.setCurrentItem(1);
                    }
                }
                break;
                case 3:{
                    // Finishing before starting here, and after it in case 4, both end with the
                    // new screen open and this one closed.
                    finish();
                    startActivity(new Intent(this,AppSetting.class));
                }
                break;
                case 4: {
                    startActivity(new Intent(this,permissionActivity.class).putExtra("toshow",1));
                    finish();
                }break;
                case 5:{
                    //tips
                    startActivity(new Intent(this, Useful_tips.class));
                }break;
                case 6:{
                    //privacy
                    startActivity(new Intent(this, PrivacyPolicy.class));
                }break;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppRunnning=false;
        // Sampled here so onResume can tell whether the permission was granted while the user was
        // away.
        this.permission_on_pause=check_notification_permission();
        // The "main" receiver is registered only between onResume and onPause.
        unregister_recevier();


    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("handler_tag","on resume called");

        this.isAppRunnning=true;
        register_recever();
        // Only a change from off to on sends the "refresh" broadcast; if the permission was
        // already on at pause, nothing is sent.
        if (!this.permission_on_pause){
            if (check_notification_permission()){
                send_broadcast_message();
            }
        }

        // 16 has no case in show_int, so this shows a ready interstitial on each return to the
        // screen and otherwise does nothing. It also overwrites mode, so an earlier request is not
        // replayed after this ad.
        show_int(16);


        // Re-renders the current banner, which is how loads arriving after first was cleared reach
        // the screen.
        add_native_to_container();

    }

    /**
     * Starts a new home banner load through integrate_facebook_ads.
     */
    private void home_native(){

        Log.i("handler_tag","starting home native ");
        integrate_facebook_ads();

    }

    /**
     * Reads the system's list of enabled notification listeners and checks by substring whether
     * this package name appears in it; a null setting counts as not enabled.
     */
    private boolean check_notification_permission() {

        String enabledListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        return enabledListeners != null && enabledListeners.contains(packageName);
    }

    /**
     * Listeners for "refresh" get the value "refresh" here, unlike the "changepackage" value sent
     * when an app is picked.
     */
    private void send_broadcast_message(){
        Intent intent = new Intent("refresh");
        intent.putExtra("refresh","refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }




    /**
     * Only one native banner is alive at a time. The previous one is unregistered and destroyed
     * before the static field is replaced, and the listener is attached before loadAd(), so a
     * load that fails at once still reaches onError.
     */
    private void integrate_facebook_ads(){

        if (_facebook_native_banner!=null){
            _facebook_native_banner.unregisterView();
            _facebook_native_banner.destroy();
            _facebook_native_banner=null;
        }

        _facebook_native_banner=new NativeBannerAd(MainActivity.this, getString(R.string.facebook_native_banner_ad_id));
        Log.i("handler_tag","loading facebook native home");
        _facebook_native_banner.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("ads_deb",adError.getErrorMessage());
                Log.i("handler_tag","home native error, code "+ adError.getErrorMessage());
                // On error the container is hidden only when there is nothing to fall back on: the
                // permissionActivity ad is missing or not loaded. If that ad is loaded, the
                // container keeps showing it.
                if (permissionActivity._small_native!=null&&!permissionActivity._small_native.isAdLoaded()){
                    Log.i("handler_tag"," small native not null and not loaded, removing views form container");
                    LinearLayout stat_container= findViewById(R.id.native_banner_ad_container);
                    stat_container.removeAllViews();
                    stat_container.setVisibility(View.GONE);
                }else if (permissionActivity._small_native==null){
                    Log.i("handler_tag","small native null, removing views from container ");
                    LinearLayout stat_container= findViewById(R.id.native_banner_ad_container);
                    stat_container.removeAllViews();
                    stat_container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("ads_deb","ad loaded");
                Log.i("handler_tag","facebook native loaded ");
                if (first){
                    first=false;
                    add_native_to_container();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i("handler_tag","impression");
                // Each logged impression schedules the next load through handload, so a banner
                // that has been seen is replaced 10000 ms later.
                handload();
            }
        });
        _facebook_native_banner.loadAd();




    }

    /**
     * Releases both native ads, the one from permissionActivity and this activity's banner, and
     * then empties the shared container.
     */
    private void _remove_static_view(){
        if (permissionActivity._small_native!=null){
            Log.i("handler_tag"," static removed");
            permissionActivity._small_native.unregisterView();
            permissionActivity._small_native.destroy();
        }
        if (_facebook_native_banner!=null){
            Log.i("handler_tag"," fb native banner removed ");
            _facebook_native_banner.unregisterView();
            _facebook_native_banner.destroy();
        }

        LinearLayout stat_container= findViewById(R.id.native_banner_ad_container);
        stat_container.removeAllViews();
        Log.i("handler_tag"," container views removed");
    }

    /**
     * Uses the calling thread's looper. The callback is not stored, so destroy_handler() cannot
     * cancel it. _reallowed stops new ones from being posted, and one still pending does nothing
     * once the activity is finishing.
     */
    private void handload(){
        // With _reallowed false, no reload is scheduled and the current banner stays until
        // something else loads one.
        if (_reallowed){
            Log.i("handler_tag","handlload");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) integrate_facebook_ads();
                }
            },10000);
        }

    }





    /**
     * Renders _facebook_native_banner without checking that it has loaded, replacing whatever the
     * container held, with the same colors as add_native_to_container.
     */
    private void ad_facebook_ad_to_view(){
        Log.i("handler_tag","init add fb to view ");
        //Add ads to view
        NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                .setTitleTextColor(Color.parseColor("#006FAA"))
                .setButtonColor(Color.parseColor("#006FAA"))
                .setButtonBorderColor(Color.parseColor("#006FAA"))
                .setButtonTextColor(Color.WHITE);
        View adView = NativeBannerAdView.render(MainActivity.this, _facebook_native_banner, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
        LinearLayout stat_container= findViewById(R.id.native_banner_ad_container);
        stat_container.removeAllViews();
        stat_container.addView(adView);
        Log.i("handler_tag"," facebook naive view added");
    }




    @Override
    protected void onDestroy() {
        // Releases the ads, the receiver and the tracked reload. Callbacks posted by handload or
        // fullscreen stay queued, and both check isFinishing before loading.
        super.onDestroy();
        Log.i("activity_cycle","destory");

        if (_facebook_native_banner!=null){
            _facebook_native_banner.unregisterView();
            _facebook_native_banner.destroy();
        }
        if (permissionActivity._small_native!=null){
            permissionActivity._small_native.destroy();
        }

        unregister_recevier();
        destroy_handler();

    }



    /**
     * Rating prompt that cannot be dismissed by back or an outside tap; it closes through its
     * close icon, which also finishes the activity, or through a star. Stars 1 to 3 record a
     * rating and thank the user; 4 and 5 record it and open the store page.
     */
    private void custom_dialog_box(){

        Dialog dialog = new Dialog(this);

        View inflate_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.stylish_dialog,new LinearLayout(this));
        dialog.setContentView(inflate_view);

        final LinearLayout ad_cont = inflate_view.findViewById(R.id.container);

        // Waits 500 ms before rendering the banner into the dialog's container; the main container
        // is emptied first so the same ad is not shown in two places.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (_facebook_native_banner!=null&&_facebook_native_banner.isAdLoaded()){
                    LinearLayout stat_container= findViewById(R.id.native_banner_ad_container);
                    stat_container.removeAllViews();
                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                            .setTitleTextColor(Color.parseColor("#006FAA"))
                            .setButtonColor(Color.parseColor("#006FAA"))
                            .setButtonBorderColor(Color.parseColor("#006FAA"))
                            .setButtonTextColor(Color.WHITE);
                    View loadedfb = NativeBannerAdView.render(MainActivity.this, _facebook_native_banner, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                    ad_cont.addView(loadedfb);
                }

            }
        },500);


        dialog.setCancelable(false);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        animation.setInterpolator(new DecelerateInterpolator());
        // requireNonNull makes a missing dialog window fail here with a clear exception instead of
        // later.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        dialog.show();
        inflate_view.startAnimation(animation);

        //rating
        ImageView star1 = inflate_view.findViewById(R.id.star1);
        ImageView star2 = inflate_view.findViewById(R.id.star2);
        ImageView star3 = inflate_view.findViewById(R.id.star3);
        ImageView star4 = inflate_view.findViewById(R.id.star4);
        ImageView star5 = inflate_view.findViewById(R.id.star5);
        ImageView closer= inflate_view.findViewById(R.id.close);

        closer.setOnClickListener(v -> {

            if (dialog.isShowing()){
                dialog.cancel();
            }

            finish();


        });

        star1.setOnClickListener(v -> {

            //thank giving

            thanks_giving(dialog);
        });

        star2.setOnClickListener(v -> {
            thanks_giving(dialog);
        });

        star3.setOnClickListener(v -> {
            thanks_giving(dialog);
        });

        star4.setOnClickListener(v -> {
            //open play store
            store_rating(dialog);
        });

        star5.setOnClickListener(v -> {
            store_rating(dialog);
        });
    }

    /**
     * Records the rating, closes the prompt and shows a thank-you toast without leaving the app.
     */
    private void thanks_giving(Dialog closer_dialog){
        user_rated(); //user_rated


        if (closer_dialog!=null&&closer_dialog.isShowing()){
            closer_dialog.cancel();
        }

        Toast.makeText(this,getString(R.string.thanks_for_interest), Toast.LENGTH_SHORT).show();
    }

    /**
     * The store address is the store_url resource followed by this app's package name.
     */
    private void store_rating(Dialog closer_dialog){
        //open play store
        user_rated();
        Intent moreapps = new Intent(Intent.ACTION_VIEW);
        String storepackage = getPackageName();
        moreapps.setData(Uri.parse(getString(R.string.store_url) +storepackage));
        startActivity(moreapps);

        if (closer_dialog!=null&&closer_dialog.isShowing()){
            closer_dialog.cancel();
        }

    }




    /**
     * Stores true under the key named by the rating resource, in a preferences file of the same
     * name.
     */
    private void user_rated(){
        SharedPreferences preferences = getSharedPreferences(getString(R.string.rating),MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.rating),true);
        editor.apply();
    }

    /**
     * Reads the literal key "rating" from the file named by the rating resource, with false when
     * absent.
     */
    private boolean check_rating(){
        SharedPreferences preferences = getSharedPreferences(getString(R.string.rating),MODE_PRIVATE);
        return preferences.getBoolean("rating",false);
    }



    /**
     * Shows an update prompt whose button closes it and opens the same store page as store_rating.
     * Any failure while building the dialog is logged and no prompt appears.
     */
    private void updatedialog(){
        try {
            Dialog _update_dialog = new Dialog(this);

            // Inflated with a null parent, so layout parameters from the XML root element are not
            // applied.
            ConstraintLayout inflater = (ConstraintLayout)LayoutInflater.from(this).inflate(R.layout.stylish_update,null);
            _update_dialog.setContentView(inflater);

            try {
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                _update_dialog.getWindow().setBackgroundDrawable(back);
            }catch (Exception e){
                e.printStackTrace();
            }
            _update_dialog.show();

            View update_btn = inflater.findViewById(R.id.update);
            update_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (_update_dialog!=null&&_update_dialog.isShowing()){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                _update_dialog.cancel();
                            }
                        });
                    }
                    Intent moreapps = new Intent(Intent.ACTION_VIEW);
                    String storepackage = getPackageName();
                    moreapps.setData(Uri.parse(getString(R.string.store_url) +storepackage));
                    startActivity(moreapps);

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void show_help_board(){
        Log.i("running_status","show help");
        try {
            // Waits 100 ms and then shows the help dialog only if the activity is still in the
            // foreground at that moment.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    Dialog custom_dialog = new Dialog(MainActivity.this);
                    LinearLayout view = (LinearLayout)LayoutInflater.from(MainActivity.this).inflate(R.layout.scale_dialog,new LinearLayout(MainActivity.this));
                    Animation scale_animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale_animation);
                    scale_animation.setInterpolator(new DecelerateInterpolator());
                    custom_dialog.setContentView(view);
                    Objects.requireNonNull(custom_dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                    if (isAppRunnning){
                        custom_dialog.show();
                        view.startAnimation(scale_animation);
                    }else{
                        Log.i("running_status","not running");
                    }
                }
            },100);

        }catch (Exception e){

        }
    }

    /**
     * Schedules the creation and load of a new interstitial after time ms on the calling thread's
     * looper; with no "time" extra the first load starts 5000 ms after onCreate. Each call builds
     * a new ad object and replaces the field.
     */
    private void fullscreen(int time){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("mainactivityl","loading int");
                // A timer that fires after the activity began finishing creates no ad.
                if (isFinishing()) return;

                interstitialAd = new InterstitialAd(MainActivity.this,"YOUR_PLACEMENT_ID");

                interstitialAd.setAdListener(new InterstitialAdExtendedListener() {
                    @Override
                    public void onRewardedAdServerFailed() {

                    }

                    @Override
                    public void onRewardedAdServerSucceeded() {

                    }

                    @Override
                    public void onRewardedAdCompleted() {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("mainactivityl","int error"+adError.getErrorMessage());

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i("mainactivityl","loaded int");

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
                        // The next load is scheduled 30000 ms out before the stored mode runs, so
                        // after each shown ad there is a 30-second gap before another can be
                        // ready.
                        fullscreen(30000);
                        show_int(mode);
                    }

                    @Override
                    public void onInterstitialActivityDestroyed() {

                    }
                });
                interstitialAd.loadAd();




            }
        },time);
    }

    /**
     * Exit prompt. Exit calls the base onBackPressed directly, skipping this class's selection and
     * ad handling; later closes the prompt and puts the banner back in the main container. The
     * banner is rendered into the prompt before it is shown.
     */
    private void bottom_dialog(){
        final Dialog dialog=new Dialog(this);

        LinearLayout inflate_view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_sheet_view,new LinearLayout(this));

        LinearLayout banner_adcont = inflate_view.findViewById(R.id.banner_container);
        add_medium_banner(banner_adcont);


        dialog.setContentView(inflate_view);
        dialog.setCancelable(false);
        if (isAppRunnning){
            dialog.show();
        }
        // Layout parameters exist only after the view is attached, so this is checked for null
        // before setting both sizes to wrap content.
        if (inflate_view.getLayoutParams()!=null){
            inflate_view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            inflate_view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        inflate_view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.cancel();
                }
                MainActivity.super.onBackPressed();
            }
        });

        inflate_view.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.cancel();
                }
                add_native_to_container();
            }
        });


    }

    /**
     * Screen width in pixels minus 50, so a 1080-pixel screen gives 1030.
     */
    private int getwidth(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels-50;
    }

    /**
     * Empties the main container before rendering into cont so the banner appears in one place
     * only; does nothing when the banner is absent or not loaded.
     */
    private void add_medium_banner(LinearLayout cont){
        if (_facebook_native_banner!=null&&_facebook_native_banner.isAdLoaded()){

            //Remove all views in frame layout
            LinearLayout stat_container= findViewById(R.id.native_banner_ad_container);
            stat_container.removeAllViews();

            //Create view to add ad
            NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                    .setTitleTextColor(Color.parseColor("#006FAA"))
                    .setButtonColor(Color.parseColor("#006FAA"))
                    .setButtonBorderColor(Color.parseColor("#006FAA"))
                    .setButtonTextColor(Color.WHITE);
            View adView = NativeBannerAdView.render(MainActivity.this, _facebook_native_banner, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);

            cont.addView(adView);


        }
    }

    private void remove_native_ad(){
        LinearLayout fb_container= findViewById(R.id.native_banner_ad_container);
        fb_container.removeAllViews();
    }


    /**
     * Does nothing unless the banner exists, has loaded and has not expired.
     */
    private void add_native_to_container(){

        if (_facebook_native_banner!=null&&_facebook_native_banner.isAdLoaded()&&!_facebook_native_banner.isAdInvalidated()){

            NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                    .setTitleTextColor(Color.parseColor("#006FAA"))
                    .setButtonColor(Color.parseColor("#006FAA"))
                    .setButtonBorderColor(Color.parseColor("#006FAA"))
                    .setButtonTextColor(Color.WHITE);
            View adView = NativeBannerAdView.render(MainActivity.this, _facebook_native_banner, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);


            LinearLayout fb_container= findViewById(R.id.native_banner_ad_container);
            // A view can belong to only one parent, so any parent is emptied before the view is
            // added to the container.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            // findViewById gives null when the current layout has no such id; then the rendered
            // view is not added anywhere.
            if (fb_container!=null){
                fb_container.removeAllViews();
                fb_container.addView(adView);
            }

        }
    }




    //broad caster manager

    private void register_recever(){
        // Listens for "main" broadcasts only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,new IntentFilter("main"));
    }
    private void unregister_recevier(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
    /**
     * An int extra of 1 opens the update prompt; any other value, including a missing extra read
     * as 0, runs show_int(5), which opens the tips screen after a ready interstitial.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                int ans = intent.getIntExtra("int",0);
                if (ans==1){
                    updatedialog();

                }else{
                    show_int(5);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }



        }
    };

    //db move

    private void move_db() {
        // One-time migration, run only when databases/my_database.db exists and the db_moved flag
        // is unset. Each user's messages are copied into all_data_2 with that user's time as both
        // time values and a fixed package name. The flag is set after the loop, so a copy cut
        // short is repeated in full on the next launch.
        if (is_old_data_exists()) {
            if (!moved()) {
                Log.i("pathl", "saving");
                final ProgressBar progressBar = new ProgressBar(this);
                final Dialog dialog=new Dialog(this);
                dialog.setContentView(progressBar);
                // If the activity is paused the dialog is not shown, but the copy still runs.
                if (isAppRunnning){
                    dialog.show();
                }


                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        all_data db1=new all_data(MainActivity.this);
                        all_data_2 db2 =new all_data_2(MainActivity.this);
                        List<name_msg_data_model> name = db1.get_main_users_list();
                        for (name_msg_data_model model:name){
                            List<msg_model> data = db1.getMsg(model.get_name());
                            for (msg_model data1:data){
                                db2.addData(model.get_name(), data1.getMsg(), model.get_time(), model.get_time(),"com.whatsapp");
                            }
                        }

                        dbmoved();


                        // Closing the dialog and building the pager are posted to the main thread
                        // because views may only be touched there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog!=null&&dialog.isShowing()){
                                    dialog.cancel();
                                }
                                showpagers();
                            }
                        });


                    }
                });
                th.start();
            }else{
                showpagers();
            }
        }else{
            showpagers();
        }
    }

    private void showpagers(){
        Log.i("pathl","showing pagers ");
        init_viewPager();
        init_tabLayout();
    }


    private boolean is_old_data_exists(){
        // The parent of getFilesDir is the app's data directory, so the path checked is that
        // directory plus /databases/my_database.db.
        File file = getFilesDir().getParentFile();
        boolean result=false;
        if (file!=null){
            String path3 = file.getAbsolutePath() + "/databases/" +"my_database.db";
            File file2=new File(path3);
            if (file2.exists()){
                result=true;
            }
        }
        return result;
    }
    private boolean moved(){
        SharedPreferences preferences = getSharedPreferences(getString(R.string.db_moved),MODE_PRIVATE);
        return preferences.getBoolean(getString(R.string.db_moved),false);
    }
    private void dbmoved()  {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.db_moved),MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.db_moved),true);
        editor.apply();
    }


    /**
     * spent_time 15 shows the permissionActivity ad if it is ready and schedules a new load 25
     * seconds later; 40 posts the load at once; 0 or 41 loads right now. Both inner branches start
     * the timer, and only the first also shows the static ad.
     */
    private void compare(int spent_time){
        Log.i("handler_tag","comparing");
        //load a fresh ad when no time was spent or more than 40 seconds passed
        if (spent_time==0||spent_time>40){
            integrate_facebook_ads();
        }else{
            if (permissionActivity._small_native!=null&&permissionActivity._small_native.isAdLoaded()&&!permissionActivity._small_native.isAdInvalidated()){
                statisnative();
                start_handler(spent_time);
            }else{
                start_handler(spent_time);
            }

        }
    }

    /**
     * Removes only mRunnable and does nothing before start_handler has run.
     */
    private void destroy_handler(){
        Log.i("handler_tag","handler destroyed");
        if (mHandler!=null&& mRunnable!=null){
            mHandler.removeCallbacks(mRunnable);
        }
    }
    /**
     * The delay is (40 - spent_time) seconds, so 15 gives 25000 ms. compare passes only values up
     * to 40 here, so the else branch runs for exactly 40.
     */
    private void start_handler(int spent_time){
        Log.i("handler_tag"," init handler, spent time = "+spent_time);
        mHandler=new Handler();
        mRunnable=new Runnable() {
            @Override
            public void run() {
                Log.i("handler_tag"," setting reallowed true");
                integrate_facebook_ads();

            }
        };

        if (spent_time<40){
            Log.i("handler_tag"," spent time less than 40");
            mHandler.postDelayed(mRunnable,(40-spent_time)*1000);
        }else{
            Log.i("handler_tag","spent time greater than 40 ");
            mHandler.post(mRunnable);
        }

    }

}

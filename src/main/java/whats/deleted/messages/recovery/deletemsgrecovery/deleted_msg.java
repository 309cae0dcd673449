/*
 * Shows the list of conversations for one source package inside a LinearLayout built in code.
 * onCreate registers a local receiver for "refresh", and onActivityCreated either shows the
 * permission prompt or adds a progress bar and starts load_data. load_data picks a package on a
 * worker thread, with com.whatsapp preferred over the first stored one, and reads its rows through
 * all_data_2. It then posts set_data_to_adater to the main thread, which swaps in a recycler view
 * or the empty layout. Broadcasts later trigger a full reload, a refresh of the current package or
 * a package switch, all sharing _current_package, _list_of_models and _recycler_view across
 * threads.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class deleted_msg extends Fragment {

    private final String ERROR_TAG = "error_tag";
    private Context mContext;
    private List<name_msg_data_model> _list_of_models;
    private LinearLayout _main_view;
    private RecyclerView _recycler_view;
    private ProgressBar _progress_bar;
    /**
     * Holds the host activity cast in add_on_create; it stays null if the cast throws, because
     * that exception is only logged.
     */
    private medium _medium_interface;
    private LinearLayout _linear_view_for_empty;
    /**
     * Null until load_data picks a package or a "changepackage" broadcast sets one, and every
     * adapter created here is handed this value.
     */
    private String _current_package;

    /**
     * Called from onCreateView, so every view creation makes a new container.
     */
    private void add_main_view()
    {
        _main_view=new LinearLayout(getActivity());
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        _main_view.setLayoutParams(p);
        _main_view.setGravity(Gravity.CENTER);
        _main_view.setOrientation(LinearLayout.VERTICAL);
    }
    /**
     * mContext is captured here and used by every later call, and the registration made here is
     * undone in onDestroy.
     */
    private void add_on_create()
    {
        mContext=getContext();
        try {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("refresh"));
            _medium_interface = (medium) getActivity();
        } catch (Exception e) {
            Log.i(ERROR_TAG, e.toString());
        }
    }
    private void load_data_after_activity_created()
    {
        try {
            // The list can only fill once this app is an enabled notification listener, so without
            // that the prompt is shown instead of a loader.
            if (check_notification_permission()) {

                _main_view.addView(get_progress_bar());
                load_data();
            } else {
                layout_for_permisssion();
            }
        } catch (Exception e) {
            Log.i(ERROR_TAG,e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        add_main_view();
        return _main_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        add_on_create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load_data_after_activity_created();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in add_on_create, so the receiver stops touching views after
        // the fragment is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }

    private void loadold()
    {
        all_data _data_access = new all_data(mContext);
        _list_of_models = _data_access.get_main_users_list();
        _main_view.addView(get_recycler_view());
        del_msg_adapter adapter = new del_msg_adapter(mContext, _list_of_models,_current_package);
        _recycler_view.setAdapter(adapter);
    }
    /**
     * Runs on the worker thread and writes the field that set_data_to_adater reads later on the
     * main thread through the posted runnable.
     */
    private void add_items_to_list(String _package_name)
    {
        Log.i("loadingdlog","adding items to list "+_package_name);
        all_data_2 _dd=new all_data_2(mContext);
        _list_of_models = _dd.get_main_users_list(_package_name);
        Log.i("loadingdlog",_list_of_models.size()+"<-- models size");
    }
    private void  loading_for_a_second()
    {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Must run on the main thread. It replaces what is shown, the progress bar included: the
     * recycler view when there are rows, otherwise the empty layout.
     */
    private void set_data_to_adater()
    {
        try {
        _main_view.removeAllViews();
        if (_list_of_models.size() > 0) {
            _main_view.addView(get_recycler_view());
            // A fresh adapter is built on each load instead of updating an existing one, because
            // the list object itself is replaced.
            del_msg_adapter _adapter = new del_msg_adapter(mContext, _list_of_models,_current_package);
            _recycler_view.setAdapter(_adapter);
        }
        else
        {
            layout_for_empty_data();
        }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void load_data() {
        Log.i("loadingdlog","loading data");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null package means none has been chosen yet, so one is picked from the stored
                // package names.
                if(_current_package==null) {
                    Log.i("loadingdlog","current package null");
                    all_data_2 _data_access = new all_data_2(mContext);
                    final ArrayList<String> array = _data_access.get_package_names();
                    Log.i("loadingdlog","package list "+array.size());
                    // When no package is stored, the list is empty, so the empty layout replaces
                    // the progress bar.
                    if(array.size()>0) {
                        // For example, stored names ["a.b", "com.whatsapp"] pick com.whatsapp,
                        // while ["a.b", "c.d"] pick a.b.
                        String _package_name = "com.whatsapp";
                        if (!array.contains("com.whatsapp")) {
                            _package_name = array.get(0);
                        }
                        _current_package = _package_name;
                        add_items_to_list(_package_name);
                    } else {
                        _list_of_models = new ArrayList<>();
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            set_data_to_adater();
                        }
                    });
                }
                else
                {
                    Log.i("loadingdlog","current packgage not null");
                    add_items_to_list(_current_package);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            set_data_to_adater();
                        }
                    });
                }
            }
                }).start();

    }
    /**
     * Routes on the "refresh" extra, and "pname" names the package the event is about.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String pack=intent.getStringExtra("pname");
                String extra=intent.getStringExtra("refresh");
                Log.i("updatell","pname "+pack+" \n class "+extra);
                // With no recycler yet (still loading, showing the empty layout or the permission
                // prompt), any refresh starts a full reload.
                if (_recycler_view == null) {
                    _main_view.removeAllViews();
                    _main_view.addView(get_progress_bar());
                    load_data();
                }
                else if(extra!=null&&extra.equals("chatadded"))
                {
                    // A "chatadded" event for a package other than the one shown is ignored.
                    if(_current_package.equals(pack)) {
                        Log.i("updatell", "update current");
                        update_data(pack);
                    }
                }
                else if(extra!=null&&extra.equals("changepackage"))
                {
                    _main_view.removeAllViews();
                    _main_view.addView(get_progress_bar());
                    // Clearing the recycler makes any further refresh that arrives during the load
                    // take the full-reload branch above.
                    _recycler_view=null;
                    _current_package=pack;
                    load_data();
                }
            }
            catch (Exception e) {
                Log.i(ERROR_TAG, e.toString());
            }

        }
    };

    /**
     * Reloads the rows for one package off the main thread, then replaces the adapter on the main
     * thread; a null or empty result leaves the current view as it is.
     */
    private void update_data(final String _package_name)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {

                all_data_2 _data_access = new all_data_2(mContext);
                final List<name_msg_data_model> models1 = _data_access.get_main_users_list(_package_name);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (models1 != null)
                                if (models1.size() > 0) {
                                    // A null recycler means the progress bar or empty layout is
                                    // showing; the host is sent "stopad", and a new recycler
                                    // replaces that view.
                                    if (_recycler_view == null) {
                                        _medium_interface.medium("stopad");
                                        _main_view.removeAllViews();
                                        _main_view.addView(get_recycler_view());
                                    }
                                    // The adapter gets _current_package rather than _package_name;
                                    // the two match on the "chatadded" path, which checks them
                                    // before calling this method.
                                    del_msg_adapter _adapter = new del_msg_adapter(mContext, models1,_current_package);
                                    _recycler_view.setAdapter(_adapter);

                                }
                        }
                        catch (Exception e)
                        {
                            Log.i(ERROR_TAG,e.toString());
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * Besides returning the view, it assigns _recycler_view, which callers rely on right after
     * adding it.
     */
    private RecyclerView get_recycler_view() {

        _recycler_view = new RecyclerView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _recycler_view.setLayoutParams(params);
        LinearLayoutManager _manager = new LinearLayoutManager(mContext);
        _recycler_view.setLayoutManager(_manager);

        return _recycler_view;
    }

    /**
     * Gravity is set on the same params object after it is attached, so it still takes effect.
     */
    private ProgressBar get_progress_bar() {
        _progress_bar = new ProgressBar(mContext);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _progress_bar.setLayoutParams(p);
        p.gravity = Gravity.CENTER;
        return _progress_bar;
    }

    /**
     * set_data_to_adater clears it with the rest of _main_view once data arrives.
     */
    private void layout_for_empty_data() {

        // Because a parent is passed, inflate attaches the layout to that new LinearLayout and
        // returns that parent, so the field holds the wrapper around blank_layout.
        _linear_view_for_empty = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.blank_layout, new LinearLayout(mContext));
        _main_view.addView(_linear_view_for_empty);

        TextView tx = _linear_view_for_empty.findViewById(R.id.howitworks);
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(getContext()!=null) {
                    // Sends a local "main" broadcast with an int extra of 2 for a receiver
                    // elsewhere in the app.
                    Intent _int = new Intent("main");
                    _int.putExtra("int", 2);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(_int);
                }

            }
        });
    }

    private void layout_for_permisssion() {

        // As above, the returned LinearLayout is the throwaway parent wrapping the inflated ask
        // layout.
        LinearLayout _linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ask, new LinearLayout(mContext));

        Button ask=_linearLayout.findViewById(R.id.ask_button);
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification_history_permission _permission = new notification_history_permission();
                // Starts the permission flow through notification_history_permission; after it, a
                // "refresh" broadcast with no recycler present reloads the list.
                _permission.start(mContext);
            }
        });

        ask.setBackgroundResource(R.drawable.nav_item_bg);
        ask.setText(getString(R.string.allow));
        ask.setTextColor(mContext.getResources().getColor(R.color.white));

        TextView under = _linearLayout.findViewById(R.id.under_content);
        under.setText(getString(R.string.notification_permission));
        under.setTextColor(mContext.getResources().getColor(R.color.white));
        under.setBackgroundResource(R.drawable.ic_chat_rec_svg);

        // Replaces everything in the root view, including any progress bar.
        _main_view.removeAllViews();
        _main_view.addView(_linearLayout);
    }

    private boolean check_notification_permission() {
        // The secure setting lists the enabled notification listener components, and this check
        // passes when the string contains this app's package name.
        String enabled_listeners = Settings.Secure.getString(mContext.getContentResolver(), "enabled_notification_listeners");
        String package_name = mContext.getPackageName();
        if (enabled_listeners != null && enabled_listeners.contains(package_name)) {
            return true;
        }
        return false;
    }
}

/*
 * Shows saved status images and videos in a grid inside a fragment whose whole view is one
 * vertical LinearLayout built in code. Once the activity is created, the storage grant is checked.
 * With it, an AsyncTask walks external storage for ".Statuses" folders and shows a spinning
 * placeholder meanwhile, then puts in a RecyclerView backed by images_adapter_save, or a tappable
 * placeholder if nothing was found. Without it, a permission prompt fills the layout. Local
 * broadcasts on the "saver" action, registered in onCreate and unregistered in onDestroy, remove
 * or add that prompt, and a granted scan also starts status_service and broadcasts "pre_data".
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class status_saver extends Fragment {
    //components
    private LinearLayout custom_linear;
    private Dialog dialog;
    private TextView loading_screen;
    private LinearLayout layout_notify;
    /**
     * Filled by scan on the background thread and read in onPostExecute; each scan assigns a new
     * list instead of clearing the old one.
     */
    private ArrayList<File> all_files;
    private RecyclerView recyclerView;
    private Context mContext;
    private ProgressBar progressBar;
    private images_adapter_save saverAdapter;
    private ConstraintLayout blank;
    /**
     * Kept parallel to all_files, one entry per file, and rebuilt to the same size after every
     * scan.
     */
    private ArrayList<Boolean> list_of_boolean = new ArrayList<>();
    private final String TAG_STATUS = "statussavertag";
    /**
     * Compares the "saver" extra with two string resources. An intent without that extra makes
     * equals throw on null, the empty catch absorbs it, and such a broadcast does nothing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("saver").equals(context.getString(R.string.remove_permission_framgent)))
                    remove_permission_fragment();
                else if (intent.getStringExtra("saver").equals(context.getString(R.string.add_permission_fragment)))
                    add_permission_fragment();
            } catch (Exception r) {
            }
        }
    };

    /**
     * Returns the still empty root; everything shown later is swapped in and out of custom_linear
     * by the other methods.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linear_layout();
        Log.d(TAG_STATUS, "view creat4ed");
        return custom_linear;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG_STATUS, "activity creat4ed");
        // Runs after onCreateView, so custom_linear already exists when the prompt or placeholder
        // is added to it.
        load_files_in_background();
    }

    private void linear_layout() {
        custom_linear = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        custom_linear.setLayoutParams(linearParams);
        custom_linear.setGravity(Gravity.CENTER);
        custom_linear.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register_broadcast_receiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the same mContext the receiver was registered with in onCreate.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
        // Detaching the adapter lets it drop its own "cleansaver" receiver.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
    }

    private void register_broadcast_receiver() {
        // The only place mContext is assigned, so every method that uses it depends on onCreate
        // having run first.
        mContext = getActivity();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("saver"));
    }

    /**
     * On M and above the scan needs the storage grant, otherwise the permission prompt replaces
     * what is shown. Below M it always scans.
     */
    private void load_files_in_background() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermission()) {
                doTask();
                // The watching service and the "pre_data" broadcast with extra 5 follow only a
                // granted scan on M and above, not the below-M path.
                startforegroundstatus();
                if (getContext() != null)
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("pre_data").putExtra("onserb", 5));
            } else {
                // Clears whatever was shown so the prompt is the only child.
                custom_linear.removeAllViews();
                custom_linear.addView(setupAskPermission());
            }
        } else
            doTask();
    }

    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the write grant is checked, the same permission that ask_storage_permission
            // requests.
            int result = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private void doTask() {
        Log.i(TAG_STATUS, "do task started");
        // onPreExecute and onPostExecute run on the main thread and rebuild custom_linear, while
        // doInBackground does the file walk off it; every doTask call starts a new instance.
        class bg extends AsyncTask<Void, String, Void> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                custom_linear.removeAllViews();
                // With a non-null root, inflate attaches the layout to that fresh ConstraintLayout
                // and returns the root, so blank is the wrapper that holds notify_layout_status,
                // and the cast holds.
                blank = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.notify_layout_status, new ConstraintLayout(mContext));
                ImageView _refresh_image = blank.findViewById(R.id.refresh1);

                start_refresh_animation(_refresh_image);
                custom_linear.addView(blank);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                Log.i(TAG_STATUS, "do in background started");
                try {
                    all_files = new ArrayList<>();
                    Log.i(TAG_STATUS, "scan started");
                    // The walk starts at the external storage root, so its run time grows with the
                    // whole tree and not just with the status folders.
                    scan(new File(Environment.getExternalStorageDirectory().getPath()));
                    // One false flag per file found, in a list of this run's own. The adapter
                    // receives both lists.
                    list_of_boolean = new ArrayList<>();
                    for (int i = 0; i < all_files.size(); i++)
                        list_of_boolean.add(false);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                custom_linear.removeAllViews();

                // Empty result: the placeholder comes back, this time with a click handler on its
                // refresh image that spins it and reruns the permission check and scan.
                if (all_files == null || all_files.size() <= 0) {
                    custom_linear.removeAllViews();

                    blank = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.notify_layout_status, new ConstraintLayout(mContext));
                    ImageView _refresh_image = blank.findViewById(R.id.refresh1);

                    _refresh_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG_STATUS, "refresh animation");
                            start_refresh_animation(_refresh_image);
                            load_files_in_background();
                        }
                    });
                    custom_linear.addView(blank);
                } else {
                    //Adding recyclerview

                    try {
                        // The grid of an earlier scan gives up its adapter, which then stops
                        // listening.
                        if (recyclerView != null)
                            recyclerView.setAdapter(null);
                        custom_linear.addView(getRecylcerView());
                        saverAdapter = new images_adapter_save(mContext, all_files, list_of_boolean);
                        recyclerView.setAdapter(saverAdapter);
                        custom_linear.removeView(progressBar);
                    } catch (Exception e) {
                    }

                }
            }
        }

        // execute uses AsyncTask's default serial executor, so refreshes tapped in quick
        // succession run one after another.
        new bg().execute();
    }

    private void start_refresh_animation(ImageView _refresh_image) {
        // Each call loads its own Animation instance, slowed toward its end by the decelerating
        // interpolator.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.circular_animation);
        animation.setInterpolator(new DecelerateInterpolator());
        _refresh_image.startAnimation(animation);
    }

    private View getLoadingText(String text) {
        loading_screen = new TextView(mContext);
        loading_screen.setText(text);

        LinearLayout.LayoutParams nparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_screen.setLayoutParams(nparams);
        loading_screen.setGravity(Gravity.CENTER);

        return loading_screen;
    }

    private void setupbuttons(ImageView ref) {
        ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.circular_animation);
                animation.setInterpolator(new DecelerateInterpolator());
                ref.startAnimation(animation);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkStoragePermission())
                            doTask();
                        else
                            custom_linear.addView(setupAskPermission());
                    } else {
                        doTask();
                    }
                } catch (Exception f) {
                }
            }
        });
    }

    /**
     * Builds a full-size wrapper around the inflated ask layout and keeps it in layout_notify,
     * which add_permission_fragment and remove_permission_fragment test to decide whether a prompt
     * exists. The button only requests the permission; the answer arrives in
     * onRequestPermissionsResult.
     */
    private LinearLayout setupAskPermission() {
        layout_notify = new LinearLayout(mContext);
        LinearLayout.LayoutParams nparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout_notify.setLayoutParams(nparams);
        layout_notify.setGravity(Gravity.CENTER);

        // As in doTask, the returned view is the fresh LinearLayout root, which now holds the ask
        // layout.
        LinearLayout askLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ask, new LinearLayout(mContext));
        askLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout_notify.addView(askLayout);

        Button button = layout_notify.findViewById(R.id.ask_button);
        button.setText(getString(R.string.allow));
        button.setBackgroundResource(R.drawable.nav_item_bg);
        button.setTextColor(mContext.getResources().getColor(R.color.white));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ask_storage_permission();
            }
        });

        TextView textView = layout_notify.findViewById(R.id.under_content);
        textView.setText(getString(R.string.storage_permission));
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.ic_chat_rec_svg);

        return layout_notify;
    }

    private void ask_storage_permission() {
        // Request code 9999 is the one onRequestPermissionsResult matches.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
    }

    private RecyclerView getRecylcerView() {
        recyclerView = new RecyclerView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        // Column count is the stored layout mode plus one; with no stored value the mode is 1,
        // which gives two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, get_layout_mode() + 1));
        return recyclerView;
    }

    // Recursively collects .jpg and .mp4 files from every ".Statuses" folder
    private void scan(File file) {
        try {
            File[] fe = file.listFiles();
            // listFiles returns null for an unreadable directory, and the loop then throws. That
            // exception ends only this level of the walk and is logged, and the caller's loop goes
            // on with the next sibling.
            for (File file1 : fe) {
                if (file1.isDirectory()) {
                    if (file1.getName().equals(".Statuses")) {
                        File[] ls = file1.listFiles();
                        // An unreadable folder lists as null and is passed over, so its siblings
                        // are still scanned.
                        for (int i = 0; ls != null && i < ls.length; i++) {
                            // The match is case-sensitive, so names ending in ".JPG" or ".jpeg"
                            // are skipped.
                            if (ls[i].getName().endsWith(".jpg") || ls[i].getName().endsWith(".mp4"))
                                all_files.add(ls[i]);
                        }
                    }
                    // Recursion goes into every directory, ".Statuses" ones included, so status
                    // folders at any depth are found.
                    scan(file1);
                }
            }
        } catch (Exception e) {
            Log.i(TAG_STATUS, e.toString());
        }
    }

    /**
     * Runs when the "saver" broadcast carries the remove string: it drops the prompt if one was
     * built, then rescans. layout_notify keeps its value after removal, so a later add broadcast
     * does not build the prompt again.
     */
    private void remove_permission_fragment() {
        try {
            if (layout_notify != null)
                custom_linear.removeView(layout_notify);
            else
                Log.d("fragfiles", "permission layout null");
            doTask();
            Log.d("fragfiles", "remove");
        } catch (Exception g) {
            Log.d("fragfiles", "error remove" + g.toString());
        }

    }

    /**
     * Adds a prompt only if none has been built yet in this fragment.
     */
    private void add_permission_fragment() {
        try {
            if (layout_notify == null) {
                custom_linear.addView(setupAskPermission());
            }
            Log.d("fragfiles", "add");
        } catch (Exception g) {

        }
    }

    private int get_layout_mode() {
        // Reads the "LAYOUT_MODE" preferences file under a key taken from string resources, with a
        // default of 1.
        SharedPreferences shared = mContext.getSharedPreferences("LAYOUT_MODE", Context.MODE_PRIVATE);
        return shared.getInt(mContext.getString(R.string.layout_mode), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Any non-empty result reloads, granted or denied; if denied, load_files_in_background
        // shows the prompt again. If granted, "pre_data" is broadcast here and once more inside
        // load_files_in_background.
        switch (requestCode) {
            case 9999:
                if (grantResults.length > 0) {
                    if (getContext() != null)
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("pre_data").putExtra("onserb", 5));
                    load_files_in_background();
                }
        }
    }

    private void startforegroundstatus() {
        // Calling startService while the service is already running only delivers another
        // onStartCommand, and that resets the watch in status_service.
        if (getContext() != null)
            getContext().startService(new Intent(getContext(), status_service.class));
    }
}

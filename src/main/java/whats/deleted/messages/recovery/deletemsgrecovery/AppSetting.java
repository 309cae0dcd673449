/*
 * Settings screen that lists the entries of the setting_array resource through setting_adapter. It
 * builds its layout half a second after creation. A local broadcast with action "appsetting"
 * closes it and opens permissionActivity with toshow set to 1. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as the activity, and both Up
 * and Back leave by starting MainActivity and finishing this screen.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class AppSetting extends AppCompatActivity {

    /**
     * The receiver finishes this screen before launching permissionActivity, so the settings
     * screen does not stay in the back stack behind it.
     */
    private BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            startActivity(new Intent(AppSetting.this,permissionActivity.class).putExtra("toshow",1));
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("appsetting"));
        // Content view, list and Up arrow are all set up inside this 500 ms delayed task, so for
        // the first half second the screen has no layout and no Up button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setContentView(R.layout.activity_app_setting);
                RecyclerView recyclerView=findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(new setting_adapter(AppSetting.this,getResources().getStringArray(R.array.setting_array)));
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

            }
        },500);
    }

    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
        return super.onSupportNavigateUp();

    }


    @Override
    public void onBackPressed() {

        // The default back handling already finishes the activity; MainActivity is then started
        // explicitly so Back always lands on the main screen.
        super.onBackPressed();
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}

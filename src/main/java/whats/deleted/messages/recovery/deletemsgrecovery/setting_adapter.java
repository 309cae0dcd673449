package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row roles are fixed by position: 0 layout spinner, 1 permission links, 2 notification switch, 3
 * and above plain rows. Rows 3–6 have hard-coded actions and icons, so mList must keep that order.
 */
public class setting_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private String[] mList;
    private final int LAYOUT=0;
    private final int PERMISSION=1;
    private final int NOTIFICATION=2;
    private final int DEFAULT=3;
    /**
     * The stored layout mode is the index in this array, so reordering it changes what saved
     * values mean.
     */
    private String[] mArraySpinner = new String[] {"Large","Medium","Small"

    };

    public setting_adapter(Context mContext,String[] mList)
    {
        this.mContext=mContext;
        this.mList=mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(mContext);
        switch (viewType)
        {
            case LAYOUT:
                return new holder_layout(inflater.inflate(R.layout.item_drop_down,parent,false));


            case NOTIFICATION:
                return new holder_notification_setting(inflater.inflate(R.layout.item_notification_setting,parent,false));


            case PERMISSION:
                return new holder_permission(inflater.inflate(R.layout.item_list,parent,false));


            case DEFAULT: default:
                return new holder_list(inflater.inflate(R.layout.item_setting_list,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position))
        {

            case LAYOUT:
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                        android.R.layout.simple_spinner_dropdown_item, this.mArraySpinner);
                ((holder_layout)holder).spinner.setAdapter(adapter);

                // setSelection runs before the listener is attached. The Spinner's first layout
                // still reports a selection, which rewrites the stored index with the same value.
                int layout_mode=get_layout_mode();
                ((holder_layout)holder).spinner.setSelection(layout_mode);

                ((holder_layout)holder).spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Saves the spinner index: 0 Large, 1 Medium, 2 Small.
                        layout_mode_save(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                break;

            case NOTIFICATION:

                ((holder_notification_setting)holder).aSwitch.setChecked(getNotificationSetting(mContext));
                ((holder_notification_setting)holder).aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        save_notification_setting(isChecked);
                    }
                });

                break;

            case PERMISSION:
                ((holder_permission)holder).permission_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens this app's system details page, where its permissions are
                            // managed.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + mContext.getPackageName());
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            Log.i("packlog",e.toString());
                            e.printStackTrace();
                        }

                    }
                });

                ((holder_permission)holder).permission_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                // Opens the system screen for granting notification listener
                                // access.
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                mContext.startActivity(intent);
                            }
                        }
                        catch (Exception e)
                        {
                            Log.i("packlog",e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case DEFAULT: default:

                ((holder_list)holder)._text.setText(mList[position]);

                ((holder_list)holder)._item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so a moved row still maps correctly.
                        // NO_POSITION (-1) matches no case.
                        switch (holder.getAdapterPosition())
                        {
                            // Rows 3–6 map to: the "appsetting" local broadcast, the privacy
                            // policy, and Lisence with type 1 or type 2.
                            case 3:

                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("appsetting"));
                                break;

                            case 4:
                                try {
                                    mContext.startActivity(new Intent(mContext, PrivacyPolicy.class));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                break;

                            case 5:
                                try {
                                    Intent s=new Intent(mContext,Lisence.class);
                                    s.putExtra("type",1);
                                    mContext.startActivity(s);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                break;
                            case 6:
                                try {
                                    Intent s=new Intent(mContext,Lisence.class);
                                    s.putExtra("type",2);
                                    mContext.startActivity(s);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                break;
                        }

                    }
                });

               // Icons follow the same positions as the click actions. Rows after 6 keep the
               // layout's icon.
               switch (position)
               {
                   case 3:
                       ((holder_list)holder)._icon.setImageResource(R.drawable.ic_view_list_black_24dp);
                       break;

                   case 4:
                       ((holder_list)holder)._icon.setImageResource(R.drawable.privacy_ic);
                       break;
                   case 5:
                       ((holder_list)holder)._icon.setImageResource(R.drawable.ic_font);
                       break;
                   case 6:
                       ((holder_list)holder)._icon.setImageResource(R.drawable.ic_image);
                       break;
               }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Rows 0–2 use up entries of mList even though their text is never shown.
        return this.mList.length;
    }

    private int get_layout_mode()
    {
        // Default 1 selects Medium when nothing has been saved.
        SharedPreferences pref=mContext.getSharedPreferences("LAYOUT_MODE",Context.MODE_PRIVATE);
        return pref.getInt(mContext.getString(R.string.layout_mode),1);
    }

    private void layout_mode_save(int mode)
    {
        SharedPreferences pref=mContext.getSharedPreferences("LAYOUT_MODE",Context.MODE_PRIVATE);
        pref.edit().putInt(mContext.getString(R.string.layout_mode),mode).apply();
    }

    private boolean getNotificationSetting(Context mContext)
    {
        // The file name and the key are the same resource string. save_for_local reads this value
        // with the same default of true.
        SharedPreferences sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.notification_setting), Context.MODE_PRIVATE);
        return sharedPref.getBoolean(mContext.getString(R.string.notification_setting),true);

    }

    private void save_notification_setting(boolean a)
    {
        SharedPreferences sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.notification_setting), Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(mContext.getString(R.string.notification_setting),a).apply();

    }

    @Override
    public int getItemViewType(int position) {
        switch (position)
        {
            case 0:
                return LAYOUT;
            case 1:
                return PERMISSION;
            case 2:
                return NOTIFICATION;
            default:
                return DEFAULT;
        }
    }

    private class holder_list extends RecyclerView.ViewHolder
    {
        private ConstraintLayout _item;
        private TextView _text;
        private ImageView _icon;

        private holder_list(View view)
        {
            super(view);
            _item=view.findViewById(R.id.constraint);
            _text=view.findViewById(R.id.title_text);
            _icon=view.findViewById(R.id.icon);
        }
    }

    private class holder_layout extends RecyclerView.ViewHolder
    {
        private Spinner spinner;

        private holder_layout(View view)
        {
            super(view);

            spinner=view.findViewById(R.id.spinner);
        }
    }


    private class holder_notification_setting extends RecyclerView.ViewHolder
    {
        private Switch aSwitch;
        private holder_notification_setting(View view)
        {
            super(view);
            aSwitch=view.findViewById(R.id.switch1);
        }
    }

    private class holder_permission extends RecyclerView.ViewHolder
    {
        private TextView permission_1,permission_2;

        private holder_permission(View view)
        {
            super(view);
            // The permission row's two links are TextViews with the ids spinner and spinner2 in
            // item_list.
            permission_1=view.findViewById(R.id.spinner);
            permission_2=view.findViewById(R.id.spinner2);
        }
    }

}

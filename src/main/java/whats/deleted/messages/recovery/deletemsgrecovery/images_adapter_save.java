/*
 * Shows a list of saved image and video files in a RecyclerView, with a multi-select mode started
 * by a long-press. Glide loads each thumbnail, and .mp4 entries get a play badge. Selection state
 * is kept in step across three places: the caller's boolean list (indexed like the file list),
 * _selected_item_list and _count_selected. A tap passes a file path to the host's doback, a
 * long-press passes it to the host's transferer.send, and emptying the selection sends "stop". A
 * local "cleansaver" broadcast either deletes the selected files from the list or clears the
 * selection.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class images_adapter_save extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements all_crear_interface
{
    private Context mContext;
    /**
     * This is the same list object the caller passed in, and delselist removes entries from it
     * directly.
     */
    private List<File> mFileList;
    private back_refresher_interface mListner_interface;

    private List <File> _selected_item_list;
   private transferer _interface_as_sender;

    /**
     * True while multi-select mode is on. The first long-press sets it; it is cleared when the
     * selected count falls to zero, and by clean or makesharingfalse.
     */
    private boolean _is_sharing_bool;
    /**
     * Holds one flag per entry of mFileList, read and written by adapter position. It needs at
     * least as many entries as the file list, or the get during binding throws.
     */
    private ArrayList<Boolean> _list_of_booleans;
    /**
     * Set when a deselection inside a click handler empties the selection, so that the same event
     * skips forwarding the path. Each handler resets it before it returns.
     */
    private boolean _zero_helper = false;
    private int _count_selected = 0;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so a broadcast without "del" only clears the selection;
            // only the value 1 deletes.
            int check = intent.getIntExtra("del", 0);  // 0 - Clean and 1 - Del

            if (check == 1) {
                delselist();
            } else {
                clean("");
            }
        }
    };

    public images_adapter_save(Context mContext, List<File> mFileList, ArrayList<Boolean> list_of_booleans)
    {
        this.mContext = mContext;
        this.mFileList = mFileList;
        // Both casts require the Context to implement back_refresher_interface and transferer;
        // otherwise construction fails with ClassCastException.
        mListner_interface = (back_refresher_interface)mContext;
        _interface_as_sender = (transferer) mContext;

        _list_of_booleans = list_of_booleans;
        _selected_item_list = new ArrayList<>();

        // Registered here and unregistered in onDetachedFromRecyclerView, so broadcasts reach this
        // adapter for as long as it stays attached.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("cleansaver"));
    }

    @NonNull
    @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The mode is read from preferences on every holder creation, so a changed setting applies
        // to rows created afterwards. A value of 1, or any value other than 0 or 2, gives the same
        // small layout.
        int actual_type = get_layout_mode();

        switch (actual_type)
        {
            case 0:  // Large
            {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.status_image_large, parent, false);
                return new itemHolder(mView);
            }

            case 1:  // Small
            {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.status_image_two, parent, false);
                return new itemHolder(mView);
            }

            case 2 :  // Grid
            {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.status_imges, parent, false);
                return new itemHolder(mView);
            }
            default:
            {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.status_image_two, parent, false);
                return new itemHolder(mView);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder , final int position)
    {
         //Setting data


    try
    {

      itemHolder itemHolder = (images_adapter_save.itemHolder)viewHolder;

      // The tick is set in both directions because a recycled holder may still show the tick of
      // the row it displayed before.
      if(_list_of_booleans.get(viewHolder.getAdapterPosition()) == true)
      {
          itemHolder._selection_list.setVisibility(View.VISIBLE);
      }
      else{
          itemHolder._selection_list.setVisibility(View.GONE);
      }

        Glide.with(mContext).load(mFileList.get(position)).centerCrop().placeholder(R.drawable.ic_image_icon_yellow_vector).into(itemHolder._main_icon);

        // The check is case-sensitive on the file name, so a name ending ".MP4" gets no play
        // badge.
        if (mFileList.get(position).getName().endsWith(".mp4"))
        {
            itemHolder._btn_play.setVisibility(View.VISIBLE);
        }
        else
        {
            itemHolder._btn_play.setVisibility(View.GONE);
        }

        itemHolder._main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try {

                    // In multi-select mode a tap toggles the row. Selecting adds the file and
                    // raises the count; deselecting removes it, and if the count reaches 0 the
                    // host gets "stop" and the mode ends.
                    if(_is_sharing_bool)
                    {
                        if(_list_of_booleans.get(viewHolder.getAdapterPosition()) == false)
                        {
                            itemHolder._selection_list.setVisibility(View.VISIBLE);
                            _list_of_booleans.set(viewHolder.getAdapterPosition(), true);
                            _count_selected++;
                            _selected_item_list.add(mFileList.get(position));
                        }
                        else
                        {
                            itemHolder._selection_list.setVisibility(View.GONE);
                            _list_of_booleans.set(viewHolder.getAdapterPosition(), false);
                            _count_selected--;
                            _selected_item_list.remove(mFileList.get(position));

                            if(_count_selected == 0)
                            {
                                _interface_as_sender.send("stop");
                                _is_sharing_bool = false;
                                _zero_helper = true;
                            }
                        }
                    }

                    // Unless the tap just emptied the selection, .jpg and .mp4 paths go to doback
                    // even in multi-select mode, and other extensions are ignored. Example: with
                    // one item selected, tapping it takes the count from 1 to 0, sends "stop",
                    // sets _zero_helper, skips doback and then resets the flag.
                    if(!_zero_helper)
                    {
                        if (mFileList.get(position).getName().endsWith(".jpg")) {
                            mListner_interface.doback(mFileList.get(position).getPath());
                        } else if (mFileList.get(position).getName().endsWith(".mp4")) {
                            mListner_interface.doback(mFileList.get(position).getPath());
                        }
                    }

                    if(_zero_helper)
                    {
                        _zero_helper = false;
                    }

                }
                catch (Exception e){

                }

            }
        });


        itemHolder._main_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                // for sharing ...

                if (!_is_sharing_bool) // false ... means initilisation
                {
                    // The first long-press turns the mode on and toggles the pressed row. This
                    // branch never sets _zero_helper, so the path is still sent even if the toggle
                    // empties the selection.
                    _is_sharing_bool = true;

                    if(_list_of_booleans.get(viewHolder.getAdapterPosition()) == false)
                    {
                        itemHolder._selection_list.setVisibility(View.VISIBLE);
                        _list_of_booleans.set(viewHolder.getAdapterPosition() , true);
                        _count_selected++;
                        _selected_item_list.add(mFileList.get(position));
                    }
                    else
                    {
                        itemHolder._selection_list.setVisibility(View.GONE);
                        _list_of_booleans.set(viewHolder.getAdapterPosition() , false);
                        _count_selected --;
                        _selected_item_list.remove(mFileList.get(position));

                        if(_count_selected == 0) // this suggest 1 is unselected
                        {
                            _interface_as_sender.send("stop");
                            _is_sharing_bool  = false;
                        }
                    }
                }
                else     //  _is_sharing_bool true  // means adding file when in Sharing mode
                {
                    // Once the mode is on, a long-press toggles the row the same way a tap does.
                    if(_list_of_booleans.get(viewHolder.getAdapterPosition()) == false)
                    {
                        itemHolder._selection_list.setVisibility(View.VISIBLE);
                        _list_of_booleans.set(viewHolder.getAdapterPosition() , true);
                        _count_selected++;
                        _selected_item_list.add(mFileList.get(position));
                    }
                    else
                    {
                        itemHolder._selection_list.setVisibility(View.GONE);
                        _list_of_booleans.set(viewHolder.getAdapterPosition() , false);
                        _count_selected --;
                        _selected_item_list.remove(mFileList.get(position));

                        if(_count_selected == 0) // this suggest 1 is unselected
                        {
                            _interface_as_sender.send("stop");
                            _is_sharing_bool  = false;
                            _zero_helper = true;
                        }
                    }


                }

                // After every toggle the host receives the .jpg or .mp4 path through send, on
                // selection and deselection alike, except when the selection has just been
                // emptied.
                if(!_zero_helper)
                {
                    if (mFileList.get(position).getName().endsWith(".jpg")) {
                        _interface_as_sender.send(mFileList.get(position).getPath());
                    } else if (mFileList.get(position).getName().endsWith(".mp4")) {
                        _interface_as_sender.send(mFileList.get(position).getPath());
                    }
                }

                if(_zero_helper)
                {
                    _zero_helper = false;
                }

                // Returning true consumes the long-press, so the click listener does not also run
                // for it.
                return true;
            }
        });
    }
    catch (Exception e){

    }

    }

    @Override
    public int getItemCount()
    {
        return mFileList.size();
    }

    /**
     * The receiver registered by the constructor is dropped once the grid lets go of this adapter.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void clean(String value)
    {
        // The string argument is ignored. Every flag is cleared and a full rebind hides all ticks,
        // then the mode, count and selected files are reset.
        for(int i=0 ; i<_list_of_booleans.size() ; i++)
        {
            _list_of_booleans.set(i , false);
        }

        notifyDataSetChanged();

        _is_sharing_bool = false;
        _count_selected = 0;
        _selected_item_list.clear();
    }

    /**
     * Holds the four child views the binding code uses; each of the three row layouts is expected
     * to contain the main, play, icon and tick ids.
     */
    private class itemHolder extends RecyclerView.ViewHolder
    {
        ConstraintLayout _main_layout;
        ImageView _main_icon, _btn_play , _selection_list ;

         public itemHolder(View view)
        {
            super(view);

            _main_layout = view.findViewById(R.id.main);

            _btn_play =  view.findViewById(R.id.play);
            _main_icon = view.findViewById(R.id.icon);
            _selection_list = view.findViewById(R.id.tick);
        }
    }

    /**
     * Wraps the given layout resource in a new ConstraintLayout (full width, wrapped height) by
     * inflating it through a ViewStub added as the only child.
     */
    private ConstraintLayout getLayout(int _layout) {
        ConstraintLayout _c_layout = new ConstraintLayout(mContext);
        ConstraintLayout.LayoutParams _layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        _c_layout.setLayoutParams(_layoutParams);
        ViewStub stub = new ViewStub(mContext);
        stub.setLayoutParams(_layoutParams);
        _c_layout.addView(stub);
        stub.setLayoutResource(_layout);
        stub.inflate();

        return _c_layout;
    }

    /**
     * Ends the mode and zeroes the count but leaves the flags and the selected file list as they
     * are, whereas clean resets all of them.
     */
    public void makesharingfalse()
    {
        _is_sharing_bool = false;
        _count_selected = 0;
    }


    public void delselist()
    {
        // Each file's current index is found before removal, so notifyItemRemoved matches the
        // shifted list. Example: for files [a,b,c] with a and c selected, a is at 0, leaving
        // [b,c]; c is then at 1, leaving [b].
        for(int i=0 ; i<_selected_item_list.size() ; i++)
        {
            int index = mFileList.indexOf(_selected_item_list.get(i));
            mFileList.remove(_selected_item_list.get(i));
            if (index >= 0)
            {
                notifyItemRemoved(index);
            }
        }

        clean("");
    }

    private int get_layout_mode()
    {
        // Reads the preference file "LAYOUT_MODE" under the key from R.string.layout_mode,
        // returning 1 when nothing is stored.
        SharedPreferences _preferences = mContext.getSharedPreferences("LAYOUT_MODE", Context.MODE_PRIVATE);
        return  _preferences.getInt(mContext.getString(R.string.layout_mode) , 1);
    }
}

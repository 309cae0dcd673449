/*
 * Binds a list of name_msg_data_model rows into home_del_2 rows, each showing name, last message
 * and time, an avatar loaded with Glide and a red badge for unread chats. Tapping a row opens
 * specific_history with the row's name and the package name given to the constructor. It then
 * marks the chat read through all_data_2.makeread on a worker thread and hides the badge on the
 * main thread. The adapter keeps the list reference it was given, and getItemCount reads its size
 * on each call.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.util.List;

public class del_msg_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<name_msg_data_model> _list;
    /**
     * Sent as "pname" to every opened history screen and passed to makeread, so both the opened
     * history and the read mark apply to this one package.
     */
    private String _package_name;
    public del_msg_adapter(Context mContext, List<name_msg_data_model> _list,String package_name) {
        this.mContext = mContext;
        this._list = _list;
        this._package_name=package_name;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new userHolder(LayoutInflater.from(mContext).inflate(R.layout.home_del_2, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception while binding, such as a failed cast or a bad position, is only logged, so
        // the holder keeps whatever it showed before.
        try {

            userHolder userHolder = (userHolder) viewHolder;

            //model of the views at our specific position
            final name_msg_data_model userModel = _list.get(position);
            set_main_text(userHolder,userModel);


            // A new listener replaces the old one on each bind, so a recycled holder always opens
            // the chat of the model bound to it last.
            userHolder._list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start_sepecific_activity(userHolder,userModel);
                }
            });


            // Both branches set the badge's visibility because holders are reused; without the
            // GONE branch, a read row could keep a badge left over from an unread row.
            if (!userModel.is_read()) {

                set_notify_text_and_visiblity(userHolder, mContext.getString(R.string.unread));

            }
            else
            {
                userHolder._readunread.setVisibility(View.GONE);
            }


        } catch (Exception e) {

            Log.d("ERROR_TAG", e.toString());

        }
    }
    @Override
    public int getItemCount() {

        return _list.size();
    }

    public class userHolder extends RecyclerView.ViewHolder {
        ConstraintLayout _list;
        TextView _name;
        TextView _msg;
        TextView _time;
        TextView _readunread;
        private ImageView _man_icon;


        private userHolder(View v) {
            super(v);
            _name = v.findViewById(R.id.name);
            _msg = v.findViewById(R.id.msg);
            _time = v.findViewById(R.id.time);
            _list = v.findViewById(R.id.list);
            _readunread = v.findViewById(R.id.unread);
            _man_icon=v.findViewById(R.id.icon);

        }
    }

    private void start_sepecific_activity(userHolder userHolder,name_msg_data_model userModel)
    {
        Intent _start=new Intent(mContext, specific_history.class);
        _start.putExtra("name",userModel.get_name());
        _start.putExtra("pname",_package_name);
        mContext.startActivity(_start);
        // The badge is hidden only after makeread has run on the worker thread, not at the moment
        // the row is tapped.
        setreadtrue(userModel.get_name(), userHolder._readunread);
    }

    private void notify_for_deleted_text_new(userHolder userHolder)
    {
        set_notify_text_and_visiblity(userHolder,"deleted msg");
    }
    private void set_notify_text_and_visiblity(userHolder userHolder,String _text)
    {
        userHolder._readunread.setVisibility(View.VISIBLE);
        userHolder._readunread.setText(_text);
        userHolder._readunread.setBackgroundResource(R.drawable.new_red_2);
        userHolder._readunread.setTextColor(mContext.getResources().getColor(R.color.white));
    }
    private void set_main_text(userHolder userHolder,name_msg_data_model userModel)
    {
        userHolder._name.setText(userModel.get_name());
        userHolder._msg.setText(userModel.get_lastmsg());
        userHolder._time.setText(userModel.get_time());
        userHolder._time.setBackgroundResource(R.drawable.red_2_corner_round);

        // If loading fails, Glide shows man_icon through error(), and setResource is not reached.
        Glide.with(mContext).load(userModel.get_file())
                .asBitmap()
                .error(R.drawable.man_icon)
                .centerCrop()
                .into(new BitmapImageViewTarget(userHolder._man_icon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        Log.i("bysescoun",""+resource.getByteCount());
                        // get_file() is a File, so length() is its size in bytes; an empty or
                        // missing file gives 0 and keeps the default icon instead of a rounded
                        // copy.
                        if(userModel.get_file().length()>0) {
                            userHolder._man_icon.setImageDrawable(getroundedbitmap(resource, userModel.get_file()));
                        }
                        else {
                            userHolder._man_icon.setImageResource(R.drawable.man_icon);
                        }
                    }
                });

    }
    /**
     * The storage call runs off the main thread, and the view change is posted to the main looper
     * because views may only be changed there.
     */
    private void setreadtrue(final String username, final TextView textView) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                new all_data_2(mContext).makeread(username,_package_name);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        textView.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }
    /**
     * The drawable decodes the file again from its path, and the radius is half of the larger side
     * of the Glide bitmap; for example, 200 by 120 gives a radius of 100.
     */
    private RoundedBitmapDrawable getroundedbitmap(Bitmap bitmap,File file){


        RoundedBitmapDrawable test=  RoundedBitmapDrawableFactory.create(mContext.getResources(),file.getPath());
        test.setCornerRadius(Math.max(bitmap.getWidth(),bitmap.getHeight())/2.0F);

        return test;
    }

}

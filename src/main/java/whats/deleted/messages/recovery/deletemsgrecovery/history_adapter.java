/*
 * Shows one user's message history as specific_rec_1 rows of text and time, taken from a list of
 * msg_model. A tap only shows a hint toast, and a long press opens a dialog. Delete removes the
 * row from the list passed in, notifies the view and removes the message through
 * all_data_2.remove_message by package, user, text and time. Copy puts the text on the clipboard
 * through copy_msg.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class history_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<msg_model> mList;
    private String _user_name,_package_name;

/**
 * Puts the text on the clipboard as plain-text ClipData labelled "msg" and confirms with a short
 * toast.
 */
private void copy_msg(String msg)
{
    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("msg",msg);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(mContext, "Copied to ClipBoard", Toast.LENGTH_SHORT).show();

}
    public history_adapter(Context mContext, List<msg_model> mList, String _user_name,String pname) {
        this.mContext = mContext;
        this.mList = mList;
        this._user_name=_user_name;
        this._package_name=pname;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new messages_holder_class( LayoutInflater.from(mContext).inflate(R.layout.specific_rec_1,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final messages_holder_class _class=(messages_holder_class)viewHolder;
        final msg_model _dataModel=mList.get(position);
        _class._msg.setText(_dataModel.getMsg());
        _class._time.setText(_dataModel.getTime());
        _class._layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Long press for more!", Toast.LENGTH_SHORT).show();
            }
        });

        _class._layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder2=new AlertDialog.Builder(mContext)
                        .setTitle("Message!")
                        .setMessage(_dataModel.getMsg())
                        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list given to the constructor is changed in place, so the
                                // caller's list loses the row too.
                                mList.remove(position);
                                notifyItemRemoved(position);
                                // Rebinding from the removed position onward gives later rows
                                // fresh captured positions; for example, deleting position 1 of 5
                                // rebinds what are now rows 1 to 3.
                                notifyItemRangeChanged(position,mList.size());
                                all_data_2 _data_access=new all_data_2(mContext);
                                // Storage matches the message by its text and time rather than by
                                // list position.
                                _data_access.remove_message(_package_name,_user_name,_dataModel.getMsg(),_dataModel.getTime());
                                Toast.makeText(mContext, "Removed!", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("COPY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                copy_msg(_dataModel.getMsg());
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert2 = builder2.create();
                alert2.show();
                // Consumed, so the tap toast does not also show.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class messages_holder_class extends RecyclerView.ViewHolder{
        TextView _msg;
        TextView _time;
        CardView _layout;

        private messages_holder_class(View v) {
            super(v);

            _msg=v.findViewById(R.id.msg);
            _time=v.findViewById(R.id.time);
            _layout=v.findViewById(R.id.msg_parent);
        }
    }
}

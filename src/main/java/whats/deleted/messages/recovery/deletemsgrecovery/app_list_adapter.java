/*
 * Shows a list of apps_selected items in a RecyclerView, each row with an icon, a name and a tick
 * image. Tapping a row flips that item's selected flag in the list given to the constructor. It
 * then sends a local broadcast with action "permission_activity" carrying the package name under
 * "pname", and rebinds the row so the tick image follows the new flag. The adapter keeps the
 * caller's list object itself, so the caller sees the changed flags.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class app_list_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<apps_selected> infos;
    private Context mContext;

    public app_list_adapter(Context mContext, List<apps_selected> apps_selected) {

            this.mContext = mContext;
            this.infos = apps_selected;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates one row without attaching it to the parent, as RecyclerView requires; the
            // view_holder looks up the three child views once.
            return new view_holder(LayoutInflater.from(mContext).inflate(R.layout.app_list_single_view,parent,false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            view_holder h = (view_holder) holder;
            final apps_selected app = infos.get(position);
            h._name.setText(app.get_name());
            h._icon.setImageDrawable(app.get_icon());
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Takes the item at the holder's current position, while the new flag value is
                    // decided from app, the item bound to this row.
                    apps_selected selected_app = infos.get(holder.getAdapterPosition());
                    if (app.is_selected()){
                        selected_app.set_selected(false);
                    }else{
                        selected_app.set_selected(true);
                    }
                    infos.set(holder.getAdapterPosition(),selected_app);
                    // Listeners of "permission_activity" receive only the package name, not the
                    // new flag.
                    LocalBroadcastManager.getInstance(mContext).
                            sendBroadcast(new Intent("permission_activity").
                                    putExtra("pname",app.get_package_name()));
                    // Rebinds the row, so the tick image below is redrawn from the changed flag.
                    notifyItemChanged(position);
                }
            });
            if (app.is_selected()){
                h._check_img.setImageResource(R.drawable.ic_tick_tick);
            }else{
                h._check_img.setImageResource(R.drawable.ic_tick_out);
            }
        }

        @Override
        public int getItemCount() {
            return infos.size();
        }


        private class view_holder extends RecyclerView.ViewHolder{
        private ImageView _icon,_check_img;
        private TextView _name;
        public view_holder(View itemView) {
            super(itemView);
            _icon = itemView.findViewById(R.id.app_icon);
            _name = itemView.findViewById(R.id.app_name);
            _check_img = itemView.findViewById(R.id.check_img);
        }
    }

}

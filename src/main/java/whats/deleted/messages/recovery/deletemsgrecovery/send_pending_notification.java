package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts unread chats across every stored package and reports the total as a notification.
 */
public class send_pending_notification {

    private int count;
    public void get_pending(final Context ctx)
    {

        // This try covers only starting the thread. Exceptions inside run() are not caught here.
        try {
            new Thread(new Runnable() {
                public void run() {
                    Log.i("err_tag","sending message");

                    all_data_2 all = new all_data_2(ctx);
                    Log.i("err_tag","under all data");
                    ArrayList<String>plist=all.get_package_names();
                    Log.i("err_tag","under get package neames");
                    // Reset on each call, because the field outlives the run.
                    count=0;
                    Log.i("err_tag","count 0 here");
                    Log.i("err_tag","plist size "+plist.size());
                    for(String x:plist)
                    {

                        all_data_2 db=new all_data_2(ctx);
                        List<name_msg_data_model> all_pendings_of_userlist=db.get_main_users_list(x);
                        for(name_msg_data_model z:all_pendings_of_userlist)
                        {
                            // One unread chat entry adds one, however many messages it holds.
                            if(!z.is_read())
                            {
                                count=count+1;

                            }
                        }

                    }

                    // Both messages are sent from the main looper, because notifier needs a thread
                    // with a Looper.
                    if(count>0) {
                        Log.i("err_tag","count greater 0");
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("err_tag","sending message");
                                String del = "You have " + count + " Chats with pending messages from all added apps";
                                new notifier().send(ctx, ctx.getString(R.string.pending_message_check), del);
                            }
                        });

                    }
                    else {
                        Log.i("err_tag","sending 0 pengind message");
                        new Handler(Looper.getMainLooper()).post(() -> new notifier().send(ctx, ctx.getString(R.string.pending_message_check), "No pending messages"));
                    }
                }
            }).start();

        }
        catch (Exception e)
        {   Log.i("err_tag",e.toString());
            e.printStackTrace();
        }

    }
}

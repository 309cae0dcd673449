package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Records one notification entry in the local database off the main thread. del is 1 only when the
 * text is exactly the "message was deleted" placeholder; it decides whether a deletion notice is
 * shown after the insert.
 */
public class save_for_local {

    private  int del;

    public save_for_local(Context ctx, String title,String name, String pname_)
    {

        // This check runs here, before the task starts, because doInBackground replaces the
        // placeholder text before storing it.
        if(name!=null && name.equals(ctx.getString(R.string.thismsgwasdeleted)))
        {
            del=1;
        }
        else {
            del=0;
        }

        // The task holds the context only through a WeakReference, so a pending insert does not
        // keep it alive.
        new savetoDb(new WeakReference<Context>(ctx),del).execute(title,name,pname_);
    }

    static class savetoDb extends AsyncTask<String, Void, Long> {

        WeakReference<Context> contextWeakReference;
        private String pname;
        int del;

        public savetoDb(WeakReference<Context> weakReference, int del) {

            super();
            this.contextWeakReference = weakReference;
            this.del=del;
        }

        @Override
        protected Long doInBackground(String... params) {

            Long returnId = null;
            try
            {
                String title = params[0];
                String name = params[1];
                pname=params[2];


                // The placeholder is stored under the deleted_msg_found text.
                if (name.equals(contextWeakReference.get().getString(R.string.thismsgwasdeleted))) {
                    name=contextWeakReference.get().getString(R.string.deleted_msg_found);
                }

                // This strips the group suffix from the title. For example, "Family (2 messages):
                // Bob" becomes "Family", and "Team: Ann" becomes "Team".
                if (title.contains("messages):")) {
                    title = title.substring(0, title.indexOf(" ("));
                }
                else if(title.contains(":")){
                    title = title.substring(0, title.indexOf(":"));
                }

                // Summary notifications are skipped: those titled "WhatsApp", and texts containing
                // "new messages".
                if(!title.equals("WhatsApp") && !name.contains("new messages"))
                {

                    String defaultTimeZoneDateTime =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                    .format(new Date());

                    // The display time combines a US-English month and day with HH (chars 11–12)
                    // and mm (chars 14–15) of the full stamp, giving e.g. "March 05 14:07".
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd", Locale.US);
                    String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                    String hour=String.valueOf(defaultTimeZoneDateTime).substring(11,13);
                    String min=String.valueOf(defaultTimeZoneDateTime).substring(14,16);
                    currentDateandTime=currentDateandTime+" "+hour+":"+min;


                    all_data_2 db = new all_data_2(contextWeakReference.get());

                    // An entry with the same title and text from the same app is not stored again,
                    // and returnId stays null.
                    if(!db.isPresent(title,name,pname)) {

                          returnId = db.addData(title, name, currentDateandTime,defaultTimeZoneDateTime,pname);

                        Log.i("addingdatalog","data added");

                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return returnId;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);

            try
            {
                 // Only a positive row id from a new insert triggers the notice and the refresh.
                 if (aLong != null && aLong > 0) {

                     // The deletion notice uses the same preference file and key as the settings
                     // switch, defaulting to on.
                     if(del==1)
                     {
                         SharedPreferences sharedPref = contextWeakReference.get().getSharedPreferences(contextWeakReference.get().getString(R.string.notification_setting), Context.MODE_PRIVATE);
                         boolean notificatio_enable=sharedPref.getBoolean(contextWeakReference.get().getString(R.string.notification_setting),true);
                         if(notificatio_enable) {
                             new notifier().send(contextWeakReference.get(), contextWeakReference.get().getString(R.string.message_deleted), contextWeakReference.get().getString(R.string.message_was_deleted));
                         }
                     }

                    // Listeners of the local "refresh" broadcast get the source package when one
                    // was given.
                    Intent intent=new Intent("refresh");
                    intent.putExtra("refresh","chatadded");
                    if(pname!=null) {
                        intent.putExtra("pname", pname);
                    }
                    LocalBroadcastManager.getInstance(contextWeakReference.get()).sendBroadcast(intent);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }


}

/*
 * Keeps captured messages in a local SQLite database with three tables: users per package (with a
 * read flag and the time of their latest message), messages per user and package, and a list of
 * chosen packages with their app names. addData first calls addUser to insert or refresh the user
 * row, then inserts the message row. getUsers returns a package's users newest first.
 * get_main_users_list joins each of those users with their newest message (highest _id) and with a
 * matching "<name>.jpg" from the app's files directory. Each method builds its own datadb helper,
 * opens the database and closes it before it returns. The user and message methods catch and print
 * exceptions and return what they have so far, while the package-table methods let exceptions
 * propagate.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class all_data_2 {
    /**
     * Passed to every new datadb, and used by get_main_users_list for the files directory; only
     * getMsg checks it for null.
     */
    private Context mContext;

    public all_data_2(Context context){
        mContext = context;
    }

    /**
     * Sets the read flag to 1 on the users row for this name in this package. A name is unique
     * within a package, so at most one row changes.
     */
    public void makeread(String name, String package_name){
        try {
          // A new helper and connection are made on every call. The update matches on both name
          // and package, so the same name under another app keeps its own flag.
          SQLiteDatabase db = new datadb(mContext).getWritableDatabase();
          ContentValues values = new ContentValues();
          values.put(datadb._MARK_AS_READ,1);
         db.update(datadb._USERS_TABLE_NAME ,values,datadb._USERS_COLUMN + "=? AND " + datadb._APP_PACKAGE + "=?",
                    new String[]{ name, package_name });
         db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns one map per user of the package, ordered by _TIME_TO_COMPARE newest first. Key
     * "boolean" holds the read flag as text and key "string" holds the user name, and callers look
     * them up by these literal keys. An unknown package gives an empty list, and a failure part
     * way gives the maps read so far.
     */
    public List<HashMap> getUsers(String package_name){
        List<HashMap> maps = new ArrayList<>();
        try {
            Log.i("loadingdlog",package_name);
            SQLiteDatabase db = new datadb(mContext).getReadableDatabase();
            String [] columns = new String[]{
                    datadb._MARK_AS_READ,
                    datadb._USERS_COLUMN};
            // The sort key is refreshed by addUser on every new message, so the most recently
            // active users come first.
            String orderby = datadb._TIME_TO_COMPARE + " DESC";
            Cursor cursor = db.query(datadb._USERS_TABLE_NAME , columns,datadb._APP_PACKAGE+"=?",new String[]{package_name},null,null,orderby);
            while (cursor.moveToNext()) {
                HashMap<String,String> data = new HashMap<>();
                // The flag is stored as an integer, so getString yields "0" or "1", which
                // get_main_users_list later parses as a number.
                data.put("boolean" ,cursor.getString(cursor.getColumnIndex(datadb._MARK_AS_READ)));
                data.put("string" , cursor.getString(cursor.getColumnIndex(datadb._USERS_COLUMN)));
                maps.add(data);
            }
            cursor.close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return maps;
    }

    /*Save data*/
    public long addData(String username, String eachMessage, String time_show,String time_stamp,String package_name) {
        long id = 1;
        try {
            addUser(username,time_stamp,package_name);
            SQLiteDatabase db = new datadb(mContext).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(datadb._USERS_COLUMN, username);
            cv.put(datadb._TIME_TO_SHOW, time_show);
            cv.put(datadb._TIME_TO_COMPARE, time_stamp);
            cv.put(datadb._MESSAGES_COLUMN, eachMessage);
            cv.put(datadb._APP_PACKAGE,package_name);
            id = db.insert(datadb._MESSAGES_TABLE_NAME, null, cv);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }

    /*Saving Users name*/
    public void addUser(String username,String time_stamp,String package_name) {
        try {
            SQLiteDatabase db = new datadb(mContext).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(datadb._USERS_COLUMN,username);
            values.put(datadb._TIME_TO_COMPARE,time_stamp);
            // ContentValues stores a Boolean as the integer 0 or 1, so this writes 0, and makeread
            // later sets it to 1.
            values.put(datadb._MARK_AS_READ,false);
            values.put(datadb._APP_PACKAGE,package_name);
            String [] columns = new String[]{datadb._USERS_COLUMN};
            Cursor cursor = db.query(datadb._USERS_TABLE_NAME,columns,datadb._USERS_COLUMN +" =? AND " + datadb._APP_PACKAGE + "=?",new String[]{username,package_name},null,null,null);
            // Checking first is needed because a name is UNIQUE within its package, so a second
            // insert for the same name and package would fail.
            if (cursor.getCount() == 0){
                db.insert(datadb._USERS_TABLE_NAME,null,values);
            }else{
                // Only the time and the flag are rewritten, because name and package already match
                // the row being updated.
                values.clear();
                values.put(datadb._TIME_TO_COMPARE,time_stamp);
                values.put(datadb._MARK_AS_READ,false);
                db.update(datadb._USERS_TABLE_NAME,values,datadb._USERS_COLUMN +" =? AND " + datadb._APP_PACKAGE + "=?",new String[]{username,package_name});
            }
            cursor.close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns every message of one user in one package as pairs of text and display time. No ORDER
     * BY is given, so the rows come in the order SQLite yields them. Null columns become empty
     * strings, so no null is passed to msg_model.
     */
    public List<msg_model> getMsg(String user_name, String package_name){
        List<msg_model> msg = new ArrayList<>();
        try {
            if (mContext!=null) {
                SQLiteDatabase db = new datadb(mContext).getReadableDatabase();
                if (db!=null){
                    Cursor cursor = db.query(datadb._MESSAGES_TABLE_NAME, new String[]{datadb._MESSAGES_COLUMN, datadb._TIME_TO_SHOW}, datadb._USERS_COLUMN + "=? AND " + datadb._APP_PACKAGE + "=?", new String[]{user_name, package_name}, null, null, null);
                    if (cursor!=null){
                        while (cursor.moveToNext()) {
                            String m = cursor.getString(cursor.getColumnIndex(datadb._MESSAGES_COLUMN));
                            String t = cursor.getString(cursor.getColumnIndex(datadb._TIME_TO_SHOW));
                            m=(m==null)?"":m;
                            t=(t==null)?"":t;
                            msg.add(new msg_model(
                                    m, t
                            ));
                        }
                        cursor.close();
                    }
                    db.close();
                }
            }
        }catch (Exception e){
            Log.i("database_log",e.toString());
            e.printStackTrace();
        }
        return msg;
    }
    /**
     * True only when the newest stored message for this user in this package (highest _id) equals
     * msg. An empty table or an unknown user gives false.
     */
    public boolean isPresent(String user_name, String msg, String package_name){
        boolean isPresent = false;
        try {
            SQLiteDatabase db = new datadb(mContext).getReadableDatabase();
            // Sorting by _id descending with limit "1" selects only the newest row, so an equal
            // message further back does not count.
            Cursor cursor = db.query(datadb._MESSAGES_TABLE_NAME,new String[]{datadb._MESSAGES_COLUMN},datadb._USERS_COLUMN+"=? AND "+datadb._APP_PACKAGE+"=?",new String[]{user_name,package_name},null,null,datadb._DB_ID+ " DESC","1");
            if (cursor.getCount()>0) {
                while (cursor.moveToNext()) {
                    String m = cursor.getString(cursor.getColumnIndex(datadb._MESSAGES_COLUMN));
                    // If the stored text is NULL, m is null and equals throws; the catch then
                    // leaves the result false.
                    isPresent = m.equals(msg);
                }
            }
            cursor.close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return isPresent;
    }

    /*get user names and last message*/
    public List<name_msg_data_model> get_main_users_list(String package_name) {
        List<name_msg_data_model> users = new ArrayList<>();
        try {
        List<HashMap> users_names = getUsers(package_name);
            Log.i("loadingdlog", "in db " + users_names.size());
            SQLiteDatabase readabledb = new datadb(mContext).getReadableDatabase();
            File fileDir = mContext.getFilesDir();
            // listFiles can return null. Then no image names are collected and every entry is
            // given fileDir.
            File[] files = fileDir.listFiles();
            /*file names used to find each user's image*/
            List<File> fileList = new ArrayList<>();
            List<String> filesname = new ArrayList<>();
            for (int number = 0; number < users_names.size(); number++) {
                String[] columns = new String[]{datadb._MESSAGES_COLUMN, datadb._TIME_TO_SHOW};
                String selection = datadb._USERS_COLUMN + "=? AND " + datadb._APP_PACKAGE + "=?";
                String[] selection_args = new String[]{users_names.get(number).get("string").toString(), package_name};
                String order_by = datadb._DB_ID + " DESC";
                String limit = "1";
                Cursor cursor = null;
                try {
                    cursor = readabledb.query(datadb._MESSAGES_TABLE_NAME, columns, selection, selection_args, null, null, order_by, limit);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if (cursor != null) {
                        // The names are appended again on each pass of the outer loop, but indexOf
                        // returns the first match, and that position is still the file's index in
                        // fileList. Example: files [a.jpg, b.jpg] with two users give [a.jpg,
                        // b.jpg, a.jpg, b.jpg], and indexOf("b.jpg") is 1, which is b.jpg in
                        // fileList.
                        if (files != null) {
                            fileList = Arrays.asList(files);
                            for (int j = 0; j < fileList.size(); j++) {
                                    filesname.add(fileList.get(j).getName());

                            }
                        }
                        // With no stored message, the entry always gets 1 as its flag, whatever
                        // the users table holds.
                        if (cursor.getCount() == 0) {
                            String name = users_names.get(number).get("string").toString();
                            String fName = name + ".jpg";
                            if (filesname.contains(fName)) {
                                    int i = filesname.indexOf(fName);
                                    users.add(new name_msg_data_model(name,
                                                "no recent msg",
                                                "", 1,
                                                fileList.get(i)));
                            } else {

                                    users.add(new name_msg_data_model(name,
                                                "no recent msg",
                                                "", 1,
                                                fileDir));
                            }
                        } else {
                            // The query has limit 1, so this loop runs at most once. Column 0 is
                            // the message and column 1 its display time, following the order of
                            // the projection.
                            while (cursor.moveToNext()) {
                                String name = users_names.get(number).get("string").toString();
                                String fName = name + ".jpg";
                                if (filesname.contains(fName)) {
                                    int i = filesname.indexOf(fName);
                                        // Parses the flag text "0" or "1". A NULL flag makes
                                        // toString throw, which ends the whole build through the
                                        // catch below.
                                        users.add(new name_msg_data_model(users_names.get(number).get("string").toString(),
                                                cursor.getString(0),
                                                cursor.getString(1),
                                                Integer.parseInt(users_names.get(number).get("boolean").toString()),
                                                fileList.get(i)));
                                } else {

                                      name_msg_data_model data_model = new name_msg_data_model(
                                                users_names.get(number).get("string").toString(),
                                                cursor.getString(0),
                                                cursor.getString(1),
                                                Integer.parseInt(users_names.get(number).get("boolean").toString()),
                                                fileDir);
                                      users.add(data_model);
                                }
                            }
                        }
                        cursor.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // A failure while handling one user returns the users added so far and skips
                    // every later user.
                    return users;
                }
            }
            readabledb.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Lists each package stored in the package table, in the order SQLite returns them.
     */
    public ArrayList<String> get_package_names(){
        ArrayList<String> package_names = new ArrayList<>();
        SQLiteDatabase db = new datadb(mContext).getReadableDatabase();
        Cursor cursor = db.query(datadb._PACKAGE_TABLE,new String[]{datadb._APP_PACKAGE},null,null,null,null,null);
        while (cursor.moveToNext()) {
            package_names.add(cursor.getString(cursor.getColumnIndex(datadb._APP_PACKAGE)));
        }
        db.close();
        cursor.close();
        return package_names;
    }
    /**
     * Returns pairs of package name and app name. Column 0 is the package and column 1 the app
     * name, following the projection order.
     */
    public ArrayList<package_name_model> get_package_names_model(){
        ArrayList<package_name_model> details = new ArrayList<>();
        SQLiteDatabase db = new datadb(mContext).getWritableDatabase();
        Cursor cursor = db.query(datadb._PACKAGE_TABLE,new String[]{datadb._APP_PACKAGE,datadb._APP_NAME},null,null,null,null,null);
        Log.i("crcount","count "+cursor.getCount());
        while (cursor.moveToNext()) {
            package_name_model model = new package_name_model(
                    cursor.getString(0),
                    cursor.getString(1));
            details.add(model);
        }
        db.close();
        cursor.close();
        return details;
    }
    /**
     * Inserts only packages that are not stored yet, so a later call with a new app name for a
     * known package keeps the old name. A package repeated within the list is also inserted once,
     * because each insert is visible to the next query on the same connection.
     */
    public void add_package_app_names(ArrayList<package_name_model> package_names){
        SQLiteDatabase db = new datadb(mContext).getWritableDatabase();
        for (package_name_model n : package_names){
            ContentValues values = new ContentValues();
            values.put(datadb._APP_PACKAGE,n.get_package_name());
            values.put(datadb._APP_NAME,n.get_app_name());
            Cursor cursor = db.query(datadb._PACKAGE_TABLE,new String[]{datadb._APP_PACKAGE},datadb._APP_PACKAGE+"=?",new String[]{n.get_package_name()},null ,null,null);
            if (cursor.getCount()==0){
                db.insert(datadb._PACKAGE_TABLE,null,values);
            }
            cursor.close();
        }
        db.close();
    }
    /**
     * Removes only rows of the package table by exact name; users and messages stored under that
     * package stay in their tables.
     */
    public void delete_package_names(ArrayList<String> del_package_names){
        SQLiteDatabase db = new datadb(mContext).getWritableDatabase();
        for (String n : del_package_names){
            db.delete(datadb._PACKAGE_TABLE,datadb._APP_PACKAGE+"=?",new String[]{n});
        }
        db.close();
    }

    /**
     * Deletes every message row matching all four values at once, so identical duplicates go
     * together. time_stamp is compared with the display-time column, not the compare time.
     */
    public void remove_message(String package_name,String name,String msg,String time_stamp){
        try {
            SQLiteDatabase db = new datadb(mContext).getWritableDatabase();
            db.delete(datadb._MESSAGES_TABLE_NAME, datadb._APP_PACKAGE + "=? AND " + datadb._USERS_COLUMN + "=? AND " + datadb._MESSAGES_COLUMN + "=? AND " + datadb._TIME_TO_SHOW + "=?", new String[]{package_name,name, msg, time_stamp});
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.i("db_error_tag",e.toString());
        }
    }

    public void getLast(String name,String package_name){
        try {
            SQLiteDatabase database = new datadb(mContext).getReadableDatabase();
            Cursor cursor = database.query(datadb._MESSAGES_TABLE_NAME,
                    new String[]{datadb._MESSAGES_COLUMN},datadb._USERS_COLUMN+"=? AND "+datadb._APP_PACKAGE +"=?",
                    new String[]{name,package_name},null,null,
                    datadb._DB_ID+" DESC","1");
            while (cursor.moveToNext()) {
                cursor.getString(0);
            }
            cursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the table and column names shared by every query in the outer class. SQLiteOpenHelper
     * runs onCreate only when the database file does not exist yet.
     */
    private class datadb extends SQLiteOpenHelper {
        private static final String _DB_ID = "_id";
        static final String _USERS_COLUMN = "_username";
        static final String _USERS_TABLE_NAME = "_users_table_name";
        private static final String _DATABASE_NAME = "my_database2.db";
        private static final int _DB_VERSION = 1;
        private static final String _APP_PACKAGE = "_package_name";
        static final String _MESSAGES_COLUMN = "_column_of_messages";
        static final String _TIME_TO_SHOW = "_time_to_show";
        static final String _TIME_TO_COMPARE = "_time_to_compare";
        static final String _MARK_AS_READ = "_mark_as_read";
        static final String _MESSAGES_TABLE_NAME = "_message_table_name";
        /**
         * AUTOINCREMENT gives rising _id values, and isPresent and get_main_users_list take the
         * highest _id as the newest message. Display time and compare time are kept in separate
         * columns.
         */
        static final String _CREATE_TABLE_STATEMENT_MESSAGE = "CREATE TABLE IF NOT EXISTS " + _MESSAGES_TABLE_NAME + " (" +
                _DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + _APP_PACKAGE+" TEXT, "+ _USERS_COLUMN + " TEXT, " +
                _MESSAGES_COLUMN + " TEXT, " +
                _TIME_TO_SHOW + " TEXT, " +
                _TIME_TO_COMPARE + " LONG);";
        /**
         * The UNIQUE pair lets one name exist once per package. DATETIME gives the column NUMERIC
         * affinity in SQLite, so time stamps given as digit strings are stored and sorted as
         * numbers. The CURRENT_TIMESTAMP default applies only to inserts that omit the column, and
         * addUser always includes it.
         */
        static final String _CREATE_TABLE_STATEMENT_USERS = "CREATE TABLE IF NOT EXISTS " + _USERS_TABLE_NAME + " (" +
                _DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + _APP_PACKAGE+" TEXT, "+_USERS_COLUMN + " TEXT, "+_MARK_AS_READ+" boolean, " +
                _TIME_TO_COMPARE + " DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE(" + _APP_PACKAGE + ", " + _USERS_COLUMN + "));";

        private static final String _PACKAGE_TABLE = "_package_table";
        private static final String _APP_NAME = "_app_name";
        /**
         * Package names are UNIQUE, so a second insert of the same name would fail;
         * add_package_app_names queries first for that reason.
         */
        static final String _CREATE_PACKAGE_NAMES_TABLE = "CREATE TABLE IF NOT EXISTS "+
                _PACKAGE_TABLE+"( "+
                _DB_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                _APP_PACKAGE + " TEXT UNIQUE , "+
                _APP_NAME + " TEXT);";

        public datadb(Context mContext){
            super( mContext,_DATABASE_NAME,null,_DB_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates all three tables on first open; IF NOT EXISTS makes a repeated statement a
            // no-op.
            create_iternal_database(db,_CREATE_TABLE_STATEMENT_USERS,_CREATE_TABLE_STATEMENT_MESSAGE,_CREATE_PACKAGE_NAMES_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    /**
     * Runs the three CREATE statements in the order users, messages, packages on the connection
     * handed to onCreate.
     */
    private void create_iternal_database(SQLiteDatabase db, String CREATE_TABLE_STATEMENT_USERS, String CREATE_TABLE_STATEMENT_MESSAGE, String CREATE_PACKAGE_NAMES_TABLE) {
        db.execSQL(CREATE_TABLE_STATEMENT_USERS);
        db.execSQL(CREATE_TABLE_STATEMENT_MESSAGE);
        db.execSQL(CREATE_PACKAGE_NAMES_TABLE);

    }

}

/*
 * Keeps a local SQLite store of senders, their captured messages and a list of app package names,
 * and builds the lists the screens show from it. A private SQLiteOpenHelper defines three tables.
 * Every public method opens a fresh helper, runs its queries and closes the database before
 * returning. Saving a message goes through addData, which first upserts the sender so the users
 * table holds the latest time and an unread flag; makeread later sets that flag.
 * get_main_users_list joins getUsers with each sender's newest message and a matching profile
 * image file from the app's files directory.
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

public class all_data {

    /**
     * Owns the schema. The table and column names here serve both the CREATE statements and every
     * query in the outer class, so changing one changes both.
     */
    private class  datadb extends SQLiteOpenHelper{
		
	    private static final String _DATABASE_NAME="my_database.db";
	    private static final String _PACKAGE_TABLE="_package_table";
	    private static final String _APP_PACKAGE="_package_name";
	    private static final String _APP_NAME="_app_name";
	    private static final int _DB_VERSION= 3;
	    private static final String _DB_ID="_id";
	    static final String _USERS_TABLE_NAME = "_users_table_name";
	    static final String _MESSAGES_TABLE_NAME = "_message_table_name";
	    static final String _USERS_COLUMN = "_username";
	    static final String _MESSAGES_COLUMN = "_column_of_messages";
	    static final String _MARK_AS_READ = "_mark_as_read";
	    static final String _TIME_TO_COMPARE = "_time_to_compare";
	    static final String _TIME_TO_SHOW = "_time_to_show";
	
	/**
	 * Messages table with one row per captured message. Its autoincrement _id is the key that the
	 * newest-first queries sort on.
	 */
	static final String _CREATE_TABLE_STATEMENT_MESSAGE = "CREATE TABLE " + _MESSAGES_TABLE_NAME + " (" + "_id" +
		" INTEGER PRIMARY KEY AUTOINCREMENT, " + _APP_PACKAGE + " TEXT, " + _USERS_COLUMN + " TEXT, " + _MESSAGES_COLUMN + " TEXT, " + _TIME_TO_SHOW + " TEXT, " + _TIME_TO_COMPARE + " LONG);";
	
	/**
	 * Users table. The UNIQUE username column allows one row per sender, which addUser maintains
	 * by checking before it inserts. The read flag holds 0 or 1.
	 */
	static final String _CREATE_TABLE_STATEMENT_USERS = "CREATE TABLE " + _USERS_TABLE_NAME + " (" + "_id" +
		" INTEGER PRIMARY KEY AUTOINCREMENT, " + _APP_PACKAGE + " TEXT, " + _USERS_COLUMN + " TEXT UNIQUE, " + _MARK_AS_READ + " boolean, " + _TIME_TO_COMPARE + " DATETIME DEFAULT CURRENT_TIMESTAMP);";
	
	/**
	 * Packages table. The package column is UNIQUE, so each package name is stored at most once.
	 */
	static final String _CREATE_TABLE_STATEMENT_PACKAGES = "CREATE TABLE " + _PACKAGE_TABLE + " (" + "_id" +
		" INTEGER PRIMARY KEY AUTOINCREMENT, " + _APP_PACKAGE + " TEXT UNIQUE, " + _APP_NAME + " TEXT);";
	
	public datadb(Context context) {
		super(context, _DATABASE_NAME, null, _DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the users table, then messages, then packages, so all three exist after the
		// first open.
		create_iternal_database(db, _CREATE_TABLE_STATEMENT_USERS, _CREATE_TABLE_STATEMENT_MESSAGE);
		db.execSQL(_CREATE_TABLE_STATEMENT_PACKAGES);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	
	}
    }

    /**
     * The context used to build each helper. getMsg skips all work when it is null.
     */
    private Context mContext;
	
	public all_data(Context context) {
		mContext = context;
	}
	
	/*
	*   marks whether the user has viewed
	*   the messages or not
	*
	* */
	public void makeread(String username){
		// Sets the read flag to 1 on the row whose username matches exactly. If no row matches,
		// nothing changes, and any error is only printed.
		try {
			SQLiteDatabase sqLiteDatabase = new datadb(mContext).getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(datadb._MARK_AS_READ, 1);
			sqLiteDatabase.update(datadb._USERS_TABLE_NAME, contentValues, datadb._USERS_COLUMN + "=?", new String[]{username});
		    sqLiteDatabase.close();
       }catch (Exception e){
		    e.printStackTrace();
	    }
	}
	
	
	public List<HashMap> getUsers(){
		List<HashMap> images = new ArrayList<>();
		try {
			SQLiteDatabase database = new datadb(mContext).getReadableDatabase();
			// Orders rows newest activity first, using the time column that addUser refreshes for
			// each new message.
			Cursor results = database.query(datadb._USERS_TABLE_NAME, new String[]{datadb._MARK_AS_READ, datadb._USERS_COLUMN}, null, null, null, null, datadb._TIME_TO_COMPARE + " DESC");
			while (results.moveToNext()) {
				HashMap image = new HashMap();
				// Each map stores the read flag as a string ("0" or "1" as written by addUser and
				// makeread) under "boolean", and the sender under "string". get_main_users_list
				// reads these exact keys.
				image.put("boolean", results.getString(results.getColumnIndex(datadb._MARK_AS_READ)));
				image.put("string", results.getString(results.getColumnIndex(datadb._USERS_COLUMN)));
				images.add(image);
			}
			results.close();
			database.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return images;
	}

	
	public long addData( String username, String msg, String time_display, String time){
        // Starts at 1, so an exception caught before the insert still returns 1. Otherwise it
        // becomes the new row id, or -1 if insert failed without throwing.
        long status = 1;
		try {
			// Upserts the sender first so the users list shows this message's time and marks the
			// sender unread.
			addUser(username, time);
			SQLiteDatabase sqLiteDatabase = new datadb(mContext).getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(datadb._USERS_COLUMN, username);
			contentValues.put(datadb._TIME_TO_SHOW, time_display);
			contentValues.put(datadb._TIME_TO_COMPARE, time);
			contentValues.put(datadb._MESSAGES_COLUMN, msg);
			status = sqLiteDatabase.insert(datadb._MESSAGES_TABLE_NAME, null, contentValues);
			sqLiteDatabase.close();
		}catch (Exception e){
			e.printStackTrace();
        }
		return status;
	}

	public void addUser(String username, String time){
		try {
			SQLiteDatabase sqLiteDatabase = new datadb(mContext).getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(datadb._USERS_COLUMN, username);
			contentValues.put(datadb._TIME_TO_COMPARE, time);
			contentValues.put(datadb._MARK_AS_READ, false);
			Cursor allreadymsg = sqLiteDatabase.query(datadb._USERS_TABLE_NAME, new String[]{datadb._USERS_COLUMN}, datadb._USERS_COLUMN + "=?", new String[]{username}, null, null, null);
			// With no existing row, the sender is inserted as unread. Otherwise only the time and
			// read flag are reset, which keeps the id and username, so a returning sender moves to
			// the top of getUsers as unread.
			if (allreadymsg.getCount()==0) {
				sqLiteDatabase.insert(datadb._USERS_TABLE_NAME, null, contentValues);
			}else {
				// Clearing drops the username so the update rewrites only the time and the flag.
				contentValues.clear();
				contentValues.put(datadb._TIME_TO_COMPARE, time);
				contentValues.put(datadb._MARK_AS_READ, false);
				sqLiteDatabase.update(datadb._USERS_TABLE_NAME, contentValues, datadb._USERS_COLUMN + "=?", new String[]{username});
			}
			allreadymsg.close();
			sqLiteDatabase.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public List<msg_model> getMsg( String username){
		List<msg_model> images = new ArrayList<>();
		try {
			// A null context or database returns an empty list instead of throwing.
			if (mContext!=null) {
				SQLiteDatabase database = new datadb(mContext).getReadableDatabase();
				if (database!=null) {
					// The query has no ORDER BY, so rows come back in whatever order SQLite
					// returns them.
					Cursor results = database.query(datadb._MESSAGES_TABLE_NAME, new String[]{datadb._MESSAGES_COLUMN, datadb._TIME_TO_SHOW}, datadb._USERS_COLUMN + "=?", new String[]{username}, null, null, null);
					if (results!=null) {
						while (results.moveToNext()) {
							String message = results.getString(results.getColumnIndex(datadb._MESSAGES_COLUMN));
							String time = results.getString(results.getColumnIndex(datadb._TIME_TO_SHOW));
							// Null columns become empty strings, so msg_model is never given null.
							if (message==null) {
								message = "";
							}
							if (time==null) {
								time = "";
							}
							msg_model image = new msg_model(message, time);
							images.add(image);
						}
						results.close();
					}
					database.close();
				}
            }
		}catch (Exception e){
				Log.i("database_log",e.toString());
			e.printStackTrace();
        }
		return images;
	}

	public boolean isPresent(String username, String msg){
		boolean isPresent = false;
		try {
			SQLiteDatabase database = new datadb(mContext).getReadableDatabase();
			// Compares only the newest message (highest _id, limit 1). True therefore means msg
			// equals the most recent stored message for that user; a user with no messages gives
			// false.
			Cursor results = database.query(datadb._MESSAGES_TABLE_NAME, new String[]{datadb._MESSAGES_COLUMN}, datadb._USERS_COLUMN + "=?", new String[]{username},null,null, datadb._DB_ID+" DESC","1");
			if (results.getCount()>0) {
				while (results.moveToNext()) {
					String message = results.getString(results.getColumnIndex(datadb._MESSAGES_COLUMN));
					isPresent = message.equals(msg);
				}
			}
			results.close();
			database.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return isPresent;
	}
	
	
		
	/**
	 * Builds one entry per sender, in getUsers order. Each entry holds the sender's newest message
	 * and display time, the read flag as an int, and a profile file: "<username>.jpg" from the
	 * files directory if it exists, otherwise the directory itself.
	 */
	public List<name_msg_data_model> get_main_users_list(){
			List<name_msg_data_model> new_array_list_name_images_msg = new ArrayList<>();
			try {
				List<HashMap> name_imgs = getUsers();
				SQLiteDatabase database = new datadb(mContext).getReadableDatabase();
				File file = mContext.getFilesDir();
				File[] allFiles = file.listFiles();
				List<String> files_names = new ArrayList<>();
				List<File> app_files = new ArrayList<>();
				for (int i = 0; i < name_imgs.size(); i++) {
					Cursor results = null;
					try {
					    results = database.query(datadb._MESSAGES_TABLE_NAME, new String[]{datadb._MESSAGES_COLUMN, datadb._TIME_TO_SHOW},
							 datadb._USERS_COLUMN + "=?",new String[]{name_imgs.get(i).get("string").toString()}, null,  null, datadb._DB_ID+" DESC","1");
				    } catch (Exception e) {
						e.printStackTrace();
					}
					// A failed query leaves results null, and that sender is skipped.
					if (null != results){
						if (null != allFiles){
							// files_names is appended again for every sender, so it fills with
							// duplicates. indexOf returns the first match, which lies in the first
							// copy, so pos still indexes app_files correctly. For example, files
							// [a.txt, bob.jpg] give pos 1 for "bob".
							app_files = Arrays.asList(allFiles);
							for (int k = 0; k < app_files.size(); k++) {
								files_names.add(app_files.get(k).getName());
							}
						}
						// A sender with no messages gets placeholder text, an empty time and read
						// flag 1, so it never appears unread.
						if (results.getCount()==0) {
							String username      = name_imgs.get(i).get("string").toString();
							String profile_image = username+".jpg";
							if (files_names.contains(profile_image))  {
								int pos = files_names.indexOf(profile_image);
								name_msg_data_model name_msg_img_object = new name_msg_data_model(username, "no recent msg", "", 1, app_files.get(pos));
									new_array_list_name_images_msg.add(name_msg_img_object);
							}else {
								name_msg_data_model name_msg_img_object = new name_msg_data_model(username, "no recent msg", "", 1, file);
								new_array_list_name_images_msg.add(name_msg_img_object);
							}
						}else {
							while (results.moveToNext()) {
								String username      = name_imgs.get(i).get("string").toString();
								String profile_image = username+".jpg";
								if (files_names.contains(profile_image)) {
									int pos = files_names.indexOf(profile_image);
									// Column 0 is the message and column 1 the display time,
									// following the projection order. A flag that parseInt cannot
									// read throws, and the outer catch then returns the entries
									// built so far.
									name_msg_data_model name_msg_img_object = new name_msg_data_model(name_imgs.get(i).get("string").toString(), results.getString(0), results.getString(1), Integer.parseInt(name_imgs.get(i).get("boolean").toString()), app_files.get(pos));
									new_array_list_name_images_msg.add(name_msg_img_object);
								} else {
									name_msg_data_model name_msg_img_object = new name_msg_data_model(name_imgs.get(i).get("string").toString(), results.getString(0), results.getString(1), Integer.parseInt(name_imgs.get(i).get("boolean").toString()), file);
									new_array_list_name_images_msg.add(name_msg_img_object);
								}
							}
					    }
						results.close();
				    }
				}
				database.close();
			}catch (Exception e){
				e.printStackTrace();
			}
			return new_array_list_name_images_msg;
	}
	
	/* all package names we supporting */
	public ArrayList<String> get_package_names(){
		// Returns null rather than an empty list when anything throws, so callers must check for
		// null.
		try {
			Log.i("packagenameslog","getting");
			ArrayList<String> packag_names = new ArrayList<>();
			SQLiteDatabase database = new datadb(mContext).getReadableDatabase();
			Cursor results = database.query(datadb._PACKAGE_TABLE,
                     new String[]{datadb._APP_PACKAGE},null,null,null,null,null);
            Log.i("packagenameslog","cursor count "+results.getCount());
			while (results.moveToNext()) {
				packag_names.add(results.getString(results.getColumnIndex(datadb._APP_PACKAGE)));
			}
            database.close();
			results.close();
            Log.i("packagenameslog","size "+packag_names.size());
			return packag_names;
		}catch (Exception e){
		    Log.i("packagenameslog","error "+e.toString());
			e.printStackTrace();
		}
		return null;
	}
	
    /* all package names we supporting */
    public ArrayList<package_name_model> get_package_names_model (){
	
        ArrayList<package_name_model> packag_names = new ArrayList<>();
	
        // There is no try block here, so database errors propagate to the caller.
        SQLiteDatabase database = new datadb(mContext).getWritableDatabase();
        Cursor results = database.query(datadb._PACKAGE_TABLE,
                                        new String[]{datadb._APP_PACKAGE,datadb._APP_NAME},null,null,null,null,null);
        Log.i("crcount","count "+results.getCount());
        while (results.moveToNext()) {
            packag_names.add(new package_name_model(results.getString(0),results.getString(1)));
        }
        database.close();
        results.close();
        return packag_names;
    }
	
	/* stores package names that are not stored yet */
	public void add_package_app_names(ArrayList<package_name_model> packages){
		
		SQLiteDatabase database = new datadb(mContext).getWritableDatabase();
		
		for(package_name_model p :packages){
            ContentValues contentValues = new ContentValues();
            contentValues.put(datadb._APP_PACKAGE, p.get_package_name());
            contentValues.put(datadb._APP_NAME, p.get_app_name());
			// Skips packages already stored. The UNIQUE constraint would also reject a duplicate,
			// which insert would report as -1.
			Cursor r = database.query(datadb._PACKAGE_TABLE, new String[]{datadb._APP_PACKAGE},datadb._APP_PACKAGE + "=?",new String[]{p.get_package_name()},null,null,null);
			if(r.getCount()==0){
				database.insert(datadb._PACKAGE_TABLE, null, contentValues);
			}
            r.close();
		}
		database.close();
	}
	
	public void delete_package_names(ArrayList<String> packages){
		SQLiteDatabase database = new datadb(mContext).getWritableDatabase();
		
        for (String p : packages) {
            // Deletes by exact match on the package name; a name that is not stored deletes
            // nothing.
            database.delete(datadb._PACKAGE_TABLE, datadb._APP_PACKAGE + "=?", new String[]{p});
        }
        database.close();
	}
	
	
	public void getLast( String username, String pack){
		try {
			SQLiteDatabase database = new datadb(mContext).getReadableDatabase();
			// Fetches the newest message text (highest _id, limit 1) for this user within a single
			// package.
			Cursor results = database.query(datadb._MESSAGES_TABLE_NAME, new String[]{datadb._MESSAGES_COLUMN}, datadb._USERS_COLUMN + "=? AND "+datadb._APP_PACKAGE+"=?", new String[]{username,pack}, null, null,datadb._DB_ID+" DESC","1");
			while (results.moveToNext()) {
				results.getString(0);
			}
			results.close();
			database.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Runs the two statements in order; onCreate passes the users table first, then messages.
     */
    private void create_iternal_database(SQLiteDatabase db,String p1,String p2) {
        db.execSQL(p1);
        db.execSQL(p2);
    }
    
}

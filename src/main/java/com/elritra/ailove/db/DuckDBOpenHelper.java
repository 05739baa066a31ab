package com.elritra.ailove.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elritra.ailove.db.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database. The tables are created on first open (DaoMaster.OpenHelper). There are
 * no migrations: a schema version change drops every table and creates them again, and a new
 * data layout is shipped under a new file name instead (see MOEApplication).
 */
public class DuckDBOpenHelper extends DaoMaster.OpenHelper {

    public DuckDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

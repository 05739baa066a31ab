/*
 * Builds the app's database schema and hands out sessions over it. The static create and drop
 * methods run the same eight per-table steps. The constructor registers those eight DAO classes so
 * that their table configs sit in the inherited config map, and newSession passes that map to a
 * DaoSession. OpenHelper ties the file to SCHEMA_VERSION and creates the tables when the file is
 * new.
 */
package com.elritra.ailove.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


// Written by hand in the form the greenDAO 3.2.2 generator emits; list every DAO here.
/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * OpenHelper stores this number in the database file. Raising it makes the next open run
     * onUpgrade, which in DuckDBOpenHelper drops and recreates every table, so all local rows are
     * lost.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A table added here must also be added to dropAllTables and to the constructor. A DAO
        // missing from the constructor has no config, and the DaoSession constructor then fails on
        // it.
        MMessageDao.createTable(db, ifNotExists);
        MFriendDao.createTable(db, ifNotExists);
        MGroupDao.createTable(db, ifNotExists);
        MGroupMemberDao.createTable(db, ifNotExists);
        MNewFriendDao.createTable(db, ifNotExists);
        MRoomDao.createTable(db, ifNotExists);
        MUserDao.createTable(db, ifNotExists);
        MExpDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MMessageDao.dropTable(db, ifExists);
        MFriendDao.dropTable(db, ifExists);
        MGroupDao.dropTable(db, ifExists);
        MGroupMemberDao.dropTable(db, ifExists);
        MNewFriendDao.dropTable(db, ifExists);
        MRoomDao.dropTable(db, ifExists);
        MUserDao.dropTable(db, ifExists);
        MExpDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration reads the DAO's table name and Properties into a DaoConfig, which the
        // base class keeps by DAO class.
        registerDaoClass(MMessageDao.class);
        registerDaoClass(MFriendDao.class);
        registerDaoClass(MGroupDao.class);
        registerDaoClass(MGroupMemberDao.class);
        registerDaoClass(MNewFriendDao.class);
        registerDaoClass(MRoomDao.class);
        registerDaoClass(MUserDao.class);
        registerDaoClass(MExpDao.class);
    }

    public DaoSession newSession() {
        // The session identity scope caches loaded entities by key, so reading the same row twice
        // in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // This passes false, so CREATE TABLE and CREATE UNIQUE INDEX fail if either already
            // exists. That is expected here, because this method runs only for a new file.
            createAllTables(db, false);
        }
    }

}

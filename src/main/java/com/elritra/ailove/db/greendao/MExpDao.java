/*
 * Maps MExp objects to rows of the MEXP table and back. createTable fixes the column order,
 * Properties gives each column's position, and bindValues and readEntity use those same positions,
 * so all four must change together with MExp. On insert, the values are bound into a statement and
 * the new row id is written back as the entity's key. On read, an entity is rebuilt from cursor
 * columns starting at a given offset.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MExp;

// Written by hand in the form the greenDAO 3.2.2 generator emits; keep it in step with MExp.
/** 
 * DAO for table "MEXP".
*/
public class MExpDao extends AbstractDao<MExp, Long> {

    public static final String TABLENAME = "MEXP";

    /**
     * Properties of entity MExp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in both the table and the cursor; the true flag
         * marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int is always bound, so EID is declared NOT NULL and reads back without a
         * null check.
         */
        public final static Property Eid = new Property(1, int.class, "eid", false, "EID");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property LoginUserId = new Property(3, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MExpDao(DaoConfig config) {
        super(config);
    }
    
    public MExpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and its index, so with ifNotExists both steps
        // are skipped for an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index allows one row per eid and login user. A plain insert of a pair already
        // stored fails on the constraint, while rows with a NULL LOGIN_USER_ID never clash,
        // because SQLite treats NULLs in a unique index as distinct.
        db.execSQL("CREATE TABLE " + constraint + "\"MEXP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EID\" INTEGER NOT NULL ," + // 1: eid
                "\"PATH\" TEXT," + // 2: path
                "\"LOGIN_USER_ID\" TEXT);"); // 3: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MEXP_EID_LOGIN_USER_ID ON \"MEXP\"" +
                " (\"EID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEXP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MExp entity) {
        // Statements are reused across entities and keep their old bindings. Clearing first makes
        // every field skipped below a NULL, rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the next AUTOINCREMENT row id;
        // updateKeyAfterInsert then copies that id into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getEid());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(4, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MExp entity) {
        // This does the same binding as the method above, for the platform statement type; the two
        // methods must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getEid());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(4, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor index of the first MEXP column, so the same code can read rows
        // whose columns do not start at zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MExp readEntity(Cursor cursor, int offset) {
        MExp entity = new MExp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // eid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MExp entity, int offset) {
        // Overwrites every field of an existing object in place, for example when an entity is
        // refreshed from its row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEid(cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MExp entity, long rowId) {
        // Without this, an inserted entity would keep a null id and could not be updated, deleted
        // by key or found in the session cache.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MExp entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MExp entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Saves and loads MRoom objects in the MROOM table on behalf of greenDAO's AbstractDao. Each
 * Properties ordinal is shared by the schema, by bindValues (slot ordinal + 1) and by readEntity
 * (column offset + ordinal), so all three must stay aligned. makeTop is a boolean stored as 0/1,
 * while makeMute stays a raw int. A unique index keeps one row per RID and LOGIN_USER_ID.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MRoom;

// Written by hand in the form the greenDAO 3.2.2 generator emits; keep it in step with MRoom.
/** 
 * DAO for table "MROOM".
*/
public class MRoomDao extends AbstractDao<MRoom, Long> {

    public static final String TABLENAME = "MROOM";

    /**
     * Properties of entity MRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Five properties are primitives mapped to NOT NULL columns; only Id, Rid and LoginUserId
         * can be null. Time (4) is a long, so it binds at slot 5 and is read with getLong from
         * offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rid = new Property(1, String.class, "rid", false, "RID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Unread = new Property(3, int.class, "unread", false, "UNREAD");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property MakeTop = new Property(5, boolean.class, "makeTop", false, "MAKE_TOP");
        public final static Property MakeMute = new Property(6, int.class, "makeMute", false, "MAKE_MUTE");
        public final static Property LoginUserId = new Property(7, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MRoomDao(DaoConfig config) {
        super(config);
    }
    
    public MRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index are created only if absent. In the
        // unique index, rows with equal RID but a null LOGIN_USER_ID do not clash, because SQLite
        // counts each NULL as distinct.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MROOM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" TEXT," + // 1: rid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"UNREAD\" INTEGER NOT NULL ," + // 3: unread
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"MAKE_TOP\" INTEGER NOT NULL ," + // 5: makeTop
                "\"MAKE_MUTE\" INTEGER NOT NULL ," + // 6: makeMute
                "\"LOGIN_USER_ID\" TEXT);"); // 7: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MROOM_RID_LOGIN_USER_ID ON \"MROOM\"" +
                " (\"RID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MROOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MRoom entity) {
        // Bindings are reset so that a reused statement carries nothing over from the last entity.
        // A null rid or loginUserId is then left unbound and stored as NULL, and a null id lets
        // AUTOINCREMENT assign _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(2, rid);
        }
 
        stmt.bindLong(3, entity.getType());
 
        stmt.bindLong(4, entity.getUnread());
 
        stmt.bindLong(5, entity.getTime());
 
        // makeTop true is written as 1 and false as 0. makeMute, on the next line, is an int and
        // is written unchanged at slot 7.
        stmt.bindLong(6, entity.getMakeTop() ? 1L: 0L);
 
        stmt.bindLong(7, entity.getMakeMute());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MRoom entity) {
        // The slot layout is identical to the DatabaseStatement overload, so a change to one must
        // be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(2, rid);
        }
 
        stmt.bindLong(3, entity.getType());
 
        stmt.bindLong(4, entity.getUnread());
 
        stmt.bindLong(5, entity.getTime());
 
        stmt.bindLong(6, entity.getMakeTop() ? 1L: 0L);
 
        stmt.bindLong(7, entity.getMakeMute());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key alone from offset + 0 without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MRoom readEntity(Cursor cursor, int offset) {
        // MAKE_TOP is read back with getShort(...) != 0, so a stored 1 gives true. TIME needs
        // getLong to keep its full 64-bit value.
        MRoom entity = new MRoom( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rid
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // unread
            cursor.getLong(offset + 4), // time
            cursor.getShort(offset + 5) != 0, // makeTop
            cursor.getInt(offset + 6), // makeMute
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MRoom entity, int offset) {
        // Applies the same mapping as above through setters on an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setUnread(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setMakeTop(cursor.getShort(offset + 5) != 0);
        entity.setMakeMute(cursor.getInt(offset + 6));
        entity.setLoginUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MRoom entity, long rowId) {
        // Stores the row id that SQLite assigned, which is the _id value, so later updates and
        // deletes can address the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MRoom entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MRoom entity) {
        // Expects a non-null entity; an MRoom with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Stores MMessage objects in the MMESSAGE table, converting between the entity's fourteen fields
 * and its columns for greenDAO's AbstractDao. The base class writes an entity through bindValues
 * and rebuilds entities from cursor rows through readEntity, with each Properties ordinal as the
 * shared column position. An insert without an id gets its generated key back through
 * updateKeyAfterInsert. Two indexes are built: a unique one over MID and LOGIN_USER_ID, and a
 * plain one over LOGIN_USER_ID, INDEX_KEY and TIME.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MMessage;

// Written by hand in the form the greenDAO 3.2.2 generator emits; keep it in step with MMessage.
/** 
 * DAO for table "MMESSAGE".
*/
public class MMessageDao extends AbstractDao<MMessage, Long> {

    public static final String TABLENAME = "MMESSAGE";

    /**
     * Properties of entity MMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 13 without gaps. Property n is bind slot n + 1 and cursor column
         * offset + n, so Time (12) binds at slot 13 and is read from offset + 12. Adding a field
         * means appending a Property, a column in createTable, a bind in both bindValues overloads
         * and a read in both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property FromId = new Property(3, String.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(4, String.class, "toId", false, "TO_ID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property HasRead = new Property(8, int.class, "hasRead", false, "HAS_READ");
        public final static Property MextFromName = new Property(9, String.class, "mextFromName", false, "MEXT_FROM_NAME");
        public final static Property MextFromAvatar = new Property(10, String.class, "mextFromAvatar", false, "MEXT_FROM_AVATAR");
        public final static Property IndexKey = new Property(11, String.class, "indexKey", false, "INDEX_KEY");
        public final static Property Time = new Property(12, long.class, "time", false, "TIME");
        public final static Property LoginUserId = new Property(13, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Both constructors only forward to AbstractDao; this one also passes the owning DaoSession.
     */
    public MMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes onto CREATE TABLE and both CREATE INDEX statements. With
        // ifNotExists true an existing schema is left as is, while false makes a second call fail
        // at the table. The unique index rejects a second row with the same MID and LOGIN_USER_ID.
        // Rows whose LOGIN_USER_ID is NULL never collide, because SQLite counts NULLs as distinct.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"CONTENT\" TEXT," + // 2: content
                "\"FROM_ID\" TEXT," + // 3: fromId
                "\"TO_ID\" TEXT," + // 4: toId
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 6: msgType
                "\"STATE\" INTEGER NOT NULL ," + // 7: state
                "\"HAS_READ\" INTEGER NOT NULL ," + // 8: hasRead
                "\"MEXT_FROM_NAME\" TEXT," + // 9: mextFromName
                "\"MEXT_FROM_AVATAR\" TEXT," + // 10: mextFromAvatar
                "\"INDEX_KEY\" TEXT," + // 11: indexKey
                "\"TIME\" INTEGER NOT NULL ," + // 12: time
                "\"LOGIN_USER_ID\" TEXT);"); // 13: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MMESSAGE_MID_LOGIN_USER_ID ON \"MMESSAGE\"" +
                " (\"MID\" ASC,\"LOGIN_USER_ID\" ASC);");
        // This index is non-unique and has LOGIN_USER_ID first. SQLite can use it for filters on
        // LOGIN_USER_ID, or on LOGIN_USER_ID plus INDEX_KEY, and can then walk the matching rows
        // in TIME order.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MMESSAGE_LOGIN_USER_ID_INDEX_KEY_TIME ON \"MMESSAGE\"" +
                " (\"LOGIN_USER_ID\" ASC,\"INDEX_KEY\" ASC,\"TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The table's two indexes are removed along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MMessage entity) {
        // greenDAO reuses cached insert statements, so bindings are cleared first. Without this, a
        // null mid, content or other string would keep the value bound for the previous entity
        // instead of becoming NULL. Leaving slot 1 unbound for a new entity lets AUTOINCREMENT
        // choose the _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(4, fromId);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(5, toId);
        }
 
        // type, msgType, state and hasRead are primitive ints and time is a long. These slots are
        // therefore bound on every call and never break their NOT NULL columns.
        stmt.bindLong(6, entity.getType());
 
        stmt.bindLong(7, entity.getMsgType());
 
        stmt.bindLong(8, entity.getState());
 
        stmt.bindLong(9, entity.getHasRead());
 
        String mextFromName = entity.getMextFromName();
        if (mextFromName != null) {
            stmt.bindString(10, mextFromName);
        }
 
        String mextFromAvatar = entity.getMextFromAvatar();
        if (mextFromAvatar != null) {
            stmt.bindString(11, mextFromAvatar);
        }
 
        String indexKey = entity.getIndexKey();
        if (indexKey != null) {
            stmt.bindString(12, indexKey);
        }
 
        stmt.bindLong(13, entity.getTime());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(14, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MMessage entity) {
        // This mirrors the DatabaseStatement overload for Android's SQLiteStatement. The base
        // class uses whichever overload matches its statement, so the slot numbers here must match
        // those above exactly.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(4, fromId);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(5, toId);
        }
 
        stmt.bindLong(6, entity.getType());
 
        stmt.bindLong(7, entity.getMsgType());
 
        stmt.bindLong(8, entity.getState());
 
        stmt.bindLong(9, entity.getHasRead());
 
        String mextFromName = entity.getMextFromName();
        if (mextFromName != null) {
            stmt.bindString(10, mextFromName);
        }
 
        String mextFromAvatar = entity.getMextFromAvatar();
        if (mextFromAvatar != null) {
            stmt.bindString(11, mextFromAvatar);
        }
 
        String indexKey = entity.getIndexKey();
        if (indexKey != null) {
            stmt.bindString(12, indexKey);
        }
 
        stmt.bindLong(13, entity.getTime());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(14, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset + 0 and returns null when it is SQL NULL. offset is nonzero
        // when MMessage's columns follow other columns in the same row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MMessage readEntity(Cursor cursor, int offset) {
        // Builds a new MMessage through its all-fields constructor, in Property order. The id and
        // string columns go through isNull so that SQL NULL maps to null. The four int columns and
        // TIME are read directly, which their NOT NULL schema allows.
        MMessage entity = new MMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toId
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // msgType
            cursor.getInt(offset + 7), // state
            cursor.getInt(offset + 8), // hasRead
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mextFromName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mextFromAvatar
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // indexKey
            cursor.getLong(offset + 12), // time
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MMessage entity, int offset) {
        // Overwrites every field of an existing entity from the row instead of allocating a new
        // one, using the same mapping as the constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setHasRead(cursor.getInt(offset + 8));
        entity.setMextFromName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMextFromAvatar(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIndexKey(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTime(cursor.getLong(offset + 12));
        entity.setLoginUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MMessage entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the SQLite row id is the _id value. Copying it in
        // makes the entity match its stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MMessage entity) {
        // A null entity gives a null key, and so does an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MMessage entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one. A null
        // id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The value is constant; the setter calls in readEntity and updateKeyAfterInsert rely on
        // MMessage being mutable.
        return true;
    }
    
}

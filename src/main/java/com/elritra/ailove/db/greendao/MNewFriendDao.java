/*
 * Persists MNewFriend objects in the MNEW_FRIEND table for greenDAO's AbstractDao, translating
 * between entity fields and columns in both directions. The Properties ordinals fix each field's
 * place: bindValues writes field n at bind slot n + 1, and readEntity reads it from cursor column
 * offset + n. hasRead is a Java boolean kept as a 0/1 integer, converted on the way in and on the
 * way out. A unique index allows one row per FROM_ID and LOGIN_USER_ID pair.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MNewFriend;

// Written by hand in the form the greenDAO 3.2.2 generator emits; keep it in step with MNewFriend.
/** 
 * DAO for table "MNEW_FRIEND".
*/
public class MNewFriendDao extends AbstractDao<MNewFriend, Long> {

    public static final String TABLENAME = "MNEW_FRIEND";

    /**
     * Properties of entity MNewFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromId = new Property(1, String.class, "fromId", false, "FROM_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        /**
         * HasRead is declared boolean.class but its column is INTEGER NOT NULL. SQLite has no
         * boolean type, so the DAO stores 1 for true and 0 for false.
         */
        public final static Property HasRead = new Property(6, boolean.class, "hasRead", false, "HAS_READ");
        public final static Property LoginUserId = new Property(7, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MNewFriendDao(DaoConfig config) {
        super(config);
    }
    
    public MNewFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS to both statements. SQLite treats NULLs as distinct in a
        // unique index, so the (FROM_ID, LOGIN_USER_ID) index blocks a duplicate only when both
        // values are non-null. For example, two rows with FROM_ID "a" and a null LOGIN_USER_ID can
        // coexist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MNEW_FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FROM_ID\" TEXT," + // 1: fromId
                "\"NAME\" TEXT," + // 2: name
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"CONTENT\" TEXT," + // 4: content
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"HAS_READ\" INTEGER NOT NULL ," + // 6: hasRead
                "\"LOGIN_USER_ID\" TEXT);"); // 7: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MNEW_FRIEND_FROM_ID_LOGIN_USER_ID ON \"MNEW_FRIEND\"" +
                " (\"FROM_ID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MNEW_FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MNewFriend entity) {
        // The statement can be reused across entities, so old bindings are cleared first. Null
        // string fields are then skipped and bind as SQL NULL. A null id leaves _id for
        // AUTOINCREMENT to fill.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(2, fromId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        stmt.bindLong(6, entity.getState());
 
        // The boolean is encoded as 1L or 0L. readEntity reverses this with getShort(...) != 0, so
        // any nonzero value in the column also reads back as true.
        stmt.bindLong(7, entity.getHasRead() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MNewFriend entity) {
        // This overload uses the same slots and conversions as the DatabaseStatement overload, for
        // Android's native statement. Keep the two in lockstep.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(2, fromId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        stmt.bindLong(6, entity.getState());
 
        stmt.bindLong(7, entity.getHasRead() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset locates this entity's first column in a possibly wider cursor row, and _id sits
        // at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MNewFriend readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow Property order. For hasRead, a stored 1 becomes true and 0
        // becomes false. state is read as a plain int because its column is NOT NULL.
        MNewFriend entity = new MNewFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // state
            cursor.getShort(offset + 6) != 0, // hasRead
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MNewFriend entity, int offset) {
        // This is the in-place counterpart of the overload above. It sets each field of an
        // existing object from the same column, for reloading that object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setHasRead(cursor.getShort(offset + 6) != 0);
        entity.setLoginUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MNewFriend entity, long rowId) {
        // After an insert, rowId is the new _id. The entity receives it and can then be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MNewFriend entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MNewFriend entity) {
        // True once the entity has been inserted or given an id. Unlike getKey, it requires a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

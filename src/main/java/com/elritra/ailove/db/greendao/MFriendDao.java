/*
 * Maps MFriend objects to rows of the MFRIEND table and back. The nine columns keep one order
 * across Properties, createTable, both bindValues methods and both readEntity methods, so a new
 * column has to be added to all of them and to MFriend. Writes bind each field to its 1-based
 * statement slot and turn the boolean into 0 or 1. Reads turn NULL back into null and any nonzero
 * flag into true. After an insert, the new row id becomes the entity's key, which the session
 * cache and later updates and deletes depend on.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MFriend;

// Written by hand in the form the greenDAO 3.2.2 generator emits; keep it in step with MFriend.
/** 
 * DAO for table "MFRIEND".
*/
public class MFriendDao extends AbstractDao<MFriend, Long> {

    public static final String TABLENAME = "MFRIEND";

    /**
     * Properties of entity MFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 match the CREATE TABLE order and the cursor positions used when reading.
         * The statement slots are one higher, so Fid at ordinal 1 binds to slot 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Alias = new Property(3, String.class, "alias", false, "ALIAS");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property FirstLetter = new Property(5, String.class, "firstLetter", false, "FIRST_LETTER");
        /**
         * SQLite has no boolean type, so this is stored as INTEGER 1 or 0 and declared NOT NULL.
         */
        public final static Property IsFriend = new Property(6, boolean.class, "isFriend", false, "IS_FRIEND");
        public final static Property Feedimage = new Property(7, String.class, "feedimage", false, "FEEDIMAGE");
        public final static Property LoginUserId = new Property(8, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MFriendDao(DaoConfig config) {
        super(config);
    }
    
    public MFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the table and its unique index, so a repeated call with
        // ifNotExists true changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on FID and LOGIN_USER_ID allows each login user at most one row per
        // friend id. A plain insert of an existing pair fails, and insertOrReplace deletes the old
        // row before inserting the new one. Rows with NULL in either column never clash, since
        // SQLite counts NULLs as distinct.
        db.execSQL("CREATE TABLE " + constraint + "\"MFRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FID\" TEXT," + // 1: fid
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"ALIAS\" TEXT," + // 3: alias
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"FIRST_LETTER\" TEXT," + // 5: firstLetter
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 6: isFriend
                "\"FEEDIMAGE\" TEXT," + // 7: feedimage
                "\"LOGIN_USER_ID\" TEXT);"); // 8: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MFRIEND_FID_LOGIN_USER_ID ON \"MFRIEND\"" +
                " (\"FID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, this throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MFRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MFriend entity) {
        // The statement is reused between entities and keeps its bindings. Without clearing, a
        // null field would silently take the value left by the previous friend.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id becomes NULL, so SQLite picks the row id itself; a set id is written as
        // given and can collide with an existing row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        // Null strings stay unbound and are stored as NULL; for example, a friend with no alias
        // gets NULL in ALIAS and reads back as null.
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(6, firstLetter);
        }
 
        // Always bound because the column is NOT NULL: true becomes 1 and false becomes 0.
        stmt.bindLong(7, entity.getIsFriend() ? 1L: 0L);
 
        String feedimage = entity.getFeedimage();
        if (feedimage != null) {
            stmt.bindString(8, feedimage);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MFriend entity) {
        // This is the same binding for the platform statement type, and it must match the method
        // above slot for slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(6, firstLetter);
        }
 
        stmt.bindLong(7, entity.getIsFriend() ? 1L: 0L);
 
        String feedimage = entity.getFeedimage();
        if (feedimage != null) {
            stmt.bindString(8, feedimage);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the cursor offset where this table's columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MFriend readEntity(Cursor cursor, int offset) {
        // Builds a new object from nine consecutive cursor columns. For isFriend, getShort(6) != 0
        // turns a stored 1 into true, and would turn any other nonzero value into true as well.
        MFriend entity = new MFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alias
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firstLetter
            cursor.getShort(offset + 6) != 0, // isFriend
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // feedimage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MFriend entity, int offset) {
        // Refills an existing object in the same column order, for example when it is refreshed
        // from the database.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlias(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirstLetter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsFriend(cursor.getShort(offset + 6) != 0);
        entity.setFeedimage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLoginUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MFriend entity, long rowId) {
        // This copies the SQLite row id into the entity, so it can then be updated, deleted by key
        // and cached under that key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MFriend entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MFriend entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

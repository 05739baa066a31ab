/*
 * Maps MUser objects to rows of the MUSER table and back, through the hooks that greenDAO's
 * AbstractDao calls when it inserts, loads, updates or deletes. createTable builds the table with
 * an autoincrement _id and a unique index on LOGIN_USER_ID, so each account has at most one row.
 * Four orderings must stay aligned: the ordinals in Properties, the columns in CREATE TABLE, the
 * 1-based bind indexes and the 0-based cursor offsets. Adding a field to MUser means changing all
 * four in the same order.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MUser;

// Written by hand in the form the greenDAO 3.2.2 generator emits; keep it in step with MUser.
/** 
 * DAO for table "MUSER".
*/
public class MUserDao extends AbstractDao<MUser, Long> {

    public static final String TABLENAME = "MUSER";

    /**
     * Properties of entity MUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position. Id maps to the "_id" primary key, which greenDAO
         * uses as the entity key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUserId = new Property(1, String.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        /**
         * A boolean field is stored as an INTEGER column holding 1 or 0.
         */
        public final static Property Mute = new Property(4, boolean.class, "mute", false, "MUTE");
        public final static Property Feedimg = new Property(5, String.class, "feedimg", false, "FEEDIMG");
    }


    public MUserDao(DaoConfig config) {
        super(config);
    }
    
    public MUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so running this on a database that
        // already has them does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_USER_ID\" TEXT," + // 1: loginUserId
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"MUTE\" INTEGER NOT NULL ," + // 4: mute
                "\"FEEDIMG\" TEXT);"); // 5: feedimg
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MUSER_LOGIN_USER_ID ON \"MUSER\"" +
                " (\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MUser entity) {
        // Statements are reused across entities, and a null field below is simply left unbound.
        // Clearing first is what makes that slot NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the next autoincrement value on insert.
            stmt.bindLong(1, id);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(2, loginUserId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        // Mute is always bound, as 1 for true and 0 for false, which satisfies the NOT NULL
        // column.
        stmt.bindLong(5, entity.getMute() ? 1L: 0L);
 
        String feedimg = entity.getFeedimg();
        if (feedimg != null) {
            stmt.bindString(6, feedimg);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type. Any change to the method above must be
     * repeated here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(2, loginUserId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        stmt.bindLong(5, entity.getMute() ? 1L: 0L);
 
        String feedimg = entity.getFeedimg();
        if (feedimg != null) {
            stmt.bindString(6, feedimg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor row, so _id sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MUser readEntity(Cursor cursor, int offset) {
        // Columns are read in table order, and nullable ones become null. Mute at offset + 4 is
        // true for any nonzero value.
        MUser entity = new MUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.getShort(offset + 4) != 0, // mute
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // feedimg
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MUser entity, int offset) {
        // Refreshes an existing object in place using the same column order as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMute(cursor.getShort(offset + 4) != 0);
        entity.setFeedimg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MUser entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity so later updates and deletes can
        // find the row. For example, inserting with a null id that receives rowId 7 leaves getId()
        // returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MUser entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MUser entity) {
        // An entity with no id has never been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() rewrite stored rows by their _id.
        return true;
    }
    
}

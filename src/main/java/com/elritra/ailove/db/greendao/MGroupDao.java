/*
 * Maps MGroup objects to rows of the MGROUP table and back. The ten columns follow one order in
 * Properties, createTable, both bindValues methods and both readEntity methods, so all of them
 * change together with MGroup. Three boolean flags are stored as 0 or 1, member count is a
 * required integer, and grade is the only numeric column that may hold NULL. After an insert, the
 * row id is written back into the entity so it can be found, updated and cached by key.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MGroup;

// Written by hand in the form the greenDAO 3.2.2 generator emits; keep it in step with MGroup.
/** 
 * DAO for table "MGROUP".
*/
public class MGroupDao extends AbstractDao<MGroup, Long> {

    public static final String TABLENAME = "MGROUP";

    /**
     * Properties of entity MGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 give each column's cursor position when reading; the statement slot for
         * each column is its ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Unlike totalCount, grade is an Integer and not an int, so a group without a grade is
         * stored as NULL and read back as null rather than 0.
         */
        public final static Property Grade = new Property(3, Integer.class, "grade", false, "GRADE");
        public final static Property Announcement = new Property(4, String.class, "announcement", false, "ANNOUNCEMENT");
        /**
         * makeTop, banned and bannedAddFriend are primitives, so their columns are NOT NULL and
         * always bound as 1 or 0.
         */
        public final static Property MakeTop = new Property(5, boolean.class, "makeTop", false, "MAKE_TOP");
        public final static Property TotalCount = new Property(6, int.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property Banned = new Property(7, boolean.class, "banned", false, "BANNED");
        public final static Property BannedAddFriend = new Property(8, boolean.class, "bannedAddFriend", false, "BANNED_ADD_FRIEND");
        public final static Property LoginUserId = new Property(9, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MGroupDao(DaoConfig config) {
        super(config);
    }
    
    public MGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is shared by the table and the index, so with ifNotExists false either
        // statement throws if the object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on GID and LOGIN_USER_ID gives each login user at most one row per
        // group id. Inserting the same pair again fails unless insertOrReplace is used, which
        // replaces the old row. NULL values in either column never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"MGROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"NAME\" TEXT," + // 2: name
                "\"GRADE\" INTEGER," + // 3: grade
                "\"ANNOUNCEMENT\" TEXT," + // 4: announcement
                "\"MAKE_TOP\" INTEGER NOT NULL ," + // 5: makeTop
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 6: totalCount
                "\"BANNED\" INTEGER NOT NULL ," + // 7: banned
                "\"BANNED_ADD_FRIEND\" INTEGER NOT NULL ," + // 8: bannedAddFriend
                "\"LOGIN_USER_ID\" TEXT);"); // 9: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MGROUP_GID_LOGIN_USER_ID ON \"MGROUP\"" +
                " (\"GID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MGROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MGroup entity) {
        // Clearing leftover bindings matters because this statement is reused. Without it, a group
        // with a null announcement would be stored with the announcement of the last group
        // written.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // grade is bound only when present; for example, grade 3 binds 3L to slot 4, and a null
        // grade leaves the slot NULL.
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(4, grade);
        }
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(5, announcement);
        }
 
        // Each flag is written as 1L or 0L, because the column is NOT NULL and SQLite stores
        // booleans as integers.
        stmt.bindLong(6, entity.getMakeTop() ? 1L: 0L);
 
        // totalCount is widened from int to long for binding; an unset count is stored as 0.
        stmt.bindLong(7, entity.getTotalCount());
 
        stmt.bindLong(8, entity.getBanned() ? 1L: 0L);
 
        stmt.bindLong(9, entity.getBannedAddFriend() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(10, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MGroup entity) {
        // This mirrors the method above for the platform statement type; the slot numbers in the
        // two methods must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(4, grade);
        }
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(5, announcement);
        }
 
        stmt.bindLong(6, entity.getMakeTop() ? 1L: 0L);
 
        stmt.bindLong(7, entity.getTotalCount());
 
        stmt.bindLong(8, entity.getBanned() ? 1L: 0L);
 
        stmt.bindLong(9, entity.getBannedAddFriend() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(10, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this table's columns start in the cursor, so the key sits at offset
        // plus zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MGroup readEntity(Cursor cursor, int offset) {
        // Builds a new group from ten consecutive cursor columns. NULL columns become null for the
        // object fields, while the three flags use getShort != 0, so a stored 1 reads as true.
        MGroup entity = new MGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // grade
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // announcement
            cursor.getShort(offset + 5) != 0, // makeTop
            cursor.getInt(offset + 6), // totalCount
            cursor.getShort(offset + 7) != 0, // banned
            cursor.getShort(offset + 8) != 0, // bannedAddFriend
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MGroup entity, int offset) {
        // Refreshes an existing object field by field in the same order. The primitive fields read
        // without a null check because their columns are NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGrade(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAnnouncement(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMakeTop(cursor.getShort(offset + 5) != 0);
        entity.setTotalCount(cursor.getInt(offset + 6));
        entity.setBanned(cursor.getShort(offset + 7) != 0);
        entity.setBannedAddFriend(cursor.getShort(offset + 8) != 0);
        entity.setLoginUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MGroup entity, long rowId) {
        // This gives the entity the row id SQLite assigned, so it can then be updated, deleted by
        // key and cached under that key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MGroup entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MGroup entity) {
        // A null id marks a group that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps MGroupMember objects to rows of the MGROUP_MEMBER SQLite table for greenDAO's AbstractDao,
 * which calls these overrides to insert, load and refresh entities. Writing goes through
 * bindValues. Reading goes through readKey and the readEntity methods, and both sides use the same
 * column ordinals. After an insert, the base class hands the new row id to updateKeyAfterInsert.
 * The column order in createTable, the Properties ordinals, and both the bind and read paths must
 * change together.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MGroupMember;

// Written by hand in the form the greenDAO 3.2.2 generator emits; keep it in step with MGroupMember.
/** 
 * DAO for table "MGROUP_MEMBER".
*/
public class MGroupMemberDao extends AbstractDao<MGroupMember, Long> {

    /**
     * This is the same name that createTable and dropTable spell out literally in their SQL, so
     * renaming one does not rename the other.
     */
    public static final String TABLENAME = "MGROUP_MEMBER";

    /**
     * Properties of entity MGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal. bindValues binds a field at
         * ordinal + 1 and readEntity reads it at offset + ordinal, so Grade (5) is bind slot 6 and
         * cursor column offset + 5. Id is the only primary-key property and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Grade = new Property(5, int.class, "grade", false, "GRADE");
        public final static Property Mute = new Property(6, int.class, "mute", false, "MUTE");
        public final static Property LoginUserId = new Property(7, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MGroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public MGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix applies to the table and the index alike, so with ifNotExists true a repeated
        // call leaves the schema alone. The unique index allows one row per (GID, MID,
        // LOGIN_USER_ID). SQLite treats NULLs as distinct there, so rows that share GID and MID
        // but have a null LOGIN_USER_ID do not conflict.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MGROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"MID\" TEXT," + // 2: mid
                "\"NAME\" TEXT," + // 3: name
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"GRADE\" INTEGER NOT NULL ," + // 5: grade
                "\"MUTE\" INTEGER NOT NULL ," + // 6: mute
                "\"LOGIN_USER_ID\" TEXT);"); // 7: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MGROUP_MEMBER_GID_MID_LOGIN_USER_ID ON \"MGROUP_MEMBER\"" +
                " (\"GID\" ASC,\"MID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so the unique index needs no separate
        // statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MGROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MGroupMember entity) {
        // The base class can reuse one statement for many entities, so bindings are cleared first.
        // Any slot skipped below because its field is null then binds as SQL NULL instead of
        // keeping the previous entity's value. A null id leaves slot 1 NULL, and the AUTOINCREMENT
        // key assigns a fresh _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        // Grade and mute are primitive ints, so they are bound on every call and always satisfy
        // their NOT NULL columns.
        stmt.bindLong(6, entity.getGrade());
 
        stmt.bindLong(7, entity.getMute());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MGroupMember entity) {
        // These are the same bindings as the DatabaseStatement overload, for Android's own
        // statement type. The two must stay identical or rows will differ depending on which path
        // the base class takes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        stmt.bindLong(6, entity.getGrade());
 
        stmt.bindLong(7, entity.getMute());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. It is 0 for a plain query
        // and higher when these columns follow others, and the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MGroupMember readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that SQL NULL becomes a Java null. GRADE and MUTE
        // are read directly with getInt because the schema makes them NOT NULL. The argument order
        // must match MGroupMember's constructor.
        MGroupMember entity = new MGroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.getInt(offset + 5), // grade
            cursor.getInt(offset + 6), // mute
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MGroupMember entity, int offset) {
        // Fills an existing instance through its setters, using the same column mapping as the
        // overload above, so a loaded object can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGrade(cursor.getInt(offset + 5));
        entity.setMute(cursor.getInt(offset + 6));
        entity.setLoginUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MGroupMember entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, rowId is the new row's _id. Storing it lets a later
        // update or delete of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MGroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MGroupMember entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Stores UserImage objects in a five-column table whose primary key is id, with PHOTO_NUM as the
 * only nullable column. bindValues writes an entity's fields, while readKey and the two readEntity
 * methods read them back by position. All of them must agree with the column order given by the
 * Properties ordinals. _queryUser_ImgList fetches the images sharing one PID through a query it
 * builds once and then reuses.
 */
package com.dravonia.sgame.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravonia.sgame.beans.main.UserImage;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "USER_IMAGE".
*/
public class UserImageDao extends AbstractDao<UserImage, Long> {

    public static final String TABLENAME = "USER_IMAGE";

    /**
     * Properties of entity UserImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Pid = new Property(0, long.class, "pid", false, "PID");
        /**
         * The key field is id, stored in the _id column. pid, uid and sort are plain NOT NULL
         * values.
         */
        public final static Property Id = new Property(1, long.class, "id", true, "_id");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
        public final static Property PhotoNum = new Property(4, String.class, "photoNum", false, "PHOTO_NUM");
    }

    /**
     * Stays null until the first _queryUser_ImgList call builds it, and is then reused by every
     * later call.
     */
    private Query<UserImage> user_ImgListQuery;

    public UserImageDao(DaoConfig config) {
        super(config);
    }
    
    public UserImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only PHOTO_NUM may be NULL, in line with its String field.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_IMAGE\" (" +
                "\"PID\" INTEGER NOT NULL ," + // 0: pid
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 1: id
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"SORT\" INTEGER NOT NULL ," + // 3: sort
                "\"PHOTO_NUM\" TEXT);"); // 4: photoNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserImage entity) {
        // Because bindings are cleared first, a null PHOTO_NUM leaves index 5 unbound, and the row
        // gets SQL NULL instead of text left from the previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPid());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUid());
        // sort is an int but is bound as a long and read back with getInt.
        stmt.bindLong(4, entity.getSort());
 
        String photoNum = entity.getPhotoNum();
        if (photoNum != null) {
            stmt.bindString(5, photoNum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserImage entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPid());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getSort());
 
        String photoNum = entity.getPhotoNum();
        if (photoNum != null) {
            stmt.bindString(5, photoNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 1 relative to offset, so with offset 0 the _id value is read from
        // cursor column 1.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public UserImage readEntity(Cursor cursor, int offset) {
        // PHOTO_NUM goes through an isNull check, so NULL is returned as a null String and never
        // converted to text.
        UserImage entity = new UserImage(
            cursor.getLong(offset + 0), // pid
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // uid
            cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // photoNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserImage entity, int offset) {
        entity.setPid(cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        entity.setPhotoNum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserImage entity, long rowId) {
        // _id is the SQLite rowid, so the rowId from the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserImage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserImage entity) {
        // A primitive long id cannot be null, so whether a key is present cannot be tested.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the image entries whose PID matches the given value. */
    public List<UserImage> _queryUser_ImgList(long pid) {
        // Synchronizing keeps two threads from each building and storing their own query on first
        // use.
        synchronized (this) {
            if (user_ImgListQuery == null) {
                QueryBuilder<UserImage> queryBuilder = queryBuilder();
                // The null in eq(null) marks parameter 0, which is set on each call below.
                queryBuilder.where(Properties.Pid.eq(null));
                user_ImgListQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own query instance, so the pid set here stays separate from
        // other threads. For example, pid 3 returns every image row with PID = 3, or an empty list
        // if none exist.
        Query<UserImage> query = user_ImgListQuery.forCurrentThread();
        query.setParameter(0, pid);
        return query.list();
    }

}

/*
 * Maps UserAudio objects to a five-column table keyed by id, where AUDIO_NUM is the only column
 * that may hold NULL. Writes pass through bindValues, and reads pass through readKey and
 * readEntity. All of them follow the column order set by the Properties ordinals.
 * _queryUser_AudioList lists the rows for one PID, building its query once and then reusing it for
 * every call.
 */
package com.dravonia.sgame.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravonia.sgame.beans.main.UserAudio;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "USER_AUDIO".
*/
public class UserAudioDao extends AbstractDao<UserAudio, Long> {

    public static final String TABLENAME = "USER_AUDIO";

    /**
     * Properties of entity UserAudio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Pid = new Property(0, long.class, "pid", false, "PID");
        /**
         * The id is the key and lives in _id, while pid, uid and sort are ordinary NOT NULL
         * columns.
         */
        public final static Property Id = new Property(1, long.class, "id", true, "_id");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
        public final static Property AudioNum = new Property(4, String.class, "audioNum", false, "AUDIO_NUM");
    }

    /**
     * Created lazily on the first _queryUser_AudioList call and then kept for the life of this
     * DAO.
     */
    private Query<UserAudio> user_AudioListQuery;

    public UserAudioDao(DaoConfig config) {
        super(config);
    }
    
    public UserAudioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUDIO_NUM has no NOT NULL constraint, matching a String field that may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_AUDIO\" (" +
                "\"PID\" INTEGER NOT NULL ," + // 0: pid
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 1: id
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"SORT\" INTEGER NOT NULL ," + // 3: sort
                "\"AUDIO_NUM\" TEXT);"); // 4: audioNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_AUDIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAudio entity) {
        // Clearing matters most for AUDIO_NUM. When it is null nothing is bound to index 5, and
        // the cleared slot stores SQL NULL rather than the previous entity's text.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPid());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUid());
        // The int sort value is widened to long for binding and is read back with getInt.
        stmt.bindLong(4, entity.getSort());
 
        String audioNum = entity.getAudioNum();
        if (audioNum != null) {
            stmt.bindString(5, audioNum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAudio entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPid());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getSort());
 
        String audioNum = entity.getAudioNum();
        if (audioNum != null) {
            stmt.bindString(5, audioNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the key comes from cursor column 1, which is the _id column.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public UserAudio readEntity(Cursor cursor, int offset) {
        // AUDIO_NUM is checked with isNull first, so a stored NULL comes back as a null String.
        UserAudio entity = new UserAudio(
            cursor.getLong(offset + 0), // pid
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // uid
            cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // audioNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAudio entity, int offset) {
        entity.setPid(cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        entity.setAudioNum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserAudio entity, long rowId) {
        // Because _id is SQLite's rowid, the rowId from the insert is written back as the entity's
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserAudio entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserAudio entity) {
        // The id is a primitive long and never null, so whether a key is present cannot be tested.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the audio entries whose PID matches the given value. */
    public List<UserAudio> _queryUser_AudioList(long pid) {
        // The lock ensures that only one thread builds and stores the shared query.
        synchronized (this) {
            if (user_AudioListQuery == null) {
                QueryBuilder<UserAudio> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder as parameter 0, which each call fills in below.
                queryBuilder.where(Properties.Pid.eq(null));
                user_AudioListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the pid here does not
        // change the parameter another thread is using. For example, pid 7 yields every row with
        // PID = 7, or an empty list when there are none.
        Query<UserAudio> query = user_AudioListQuery.forCurrentThread();
        query.setParameter(0, pid);
        return query.list();
    }

}

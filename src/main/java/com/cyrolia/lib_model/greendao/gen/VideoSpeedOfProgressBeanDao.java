/*
 * Stores and loads VideoSpeedOfProgressBean objects in one SQLite table through greenDAO. The
 * static methods create or drop the table along with a unique index. The bind methods copy an
 * entity's seven fields into statement parameters 1 to 7, and the read methods rebuild an entity
 * from cursor columns starting at a given offset. Column order is shared by Properties, the CREATE
 * statement, bindValues and readEntity, so a change to one must be made in all four. After an
 * insert, the new row id is written back as the entity's key.
 */
package com.cyrolia.lib_model.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolia.lib_model.bean.course.VideoSpeedOfProgressBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_SPEED_OF_PROGRESS_BEAN".
*/
public class VideoSpeedOfProgressBeanDao extends AbstractDao<VideoSpeedOfProgressBean, Long> {

    public static final String TABLENAME = "VIDEO_SPEED_OF_PROGRESS_BEAN";

    /**
     * Properties of entity VideoSpeedOfProgressBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position 0 is the primary key and maps to the "_id" column, which readKey and getKey
         * rely on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Media_id = new Property(1, Long.class, "media_id", false, "MEDIA_ID");
        public final static Property Big_user_id = new Property(2, String.class, "big_user_id", false, "BIG_USER_ID");
        /**
         * Properties with primitive types (int, long) become NOT NULL columns, and bindValues
         * always binds them.
         */
        public final static Property Progress = new Property(3, int.class, "progress", false, "PROGRESS");
        public final static Property Cate_id = new Property(4, int.class, "cate_id", false, "CATE_ID");
        public final static Property Current_progress = new Property(5, long.class, "current_progress", false, "CURRENT_PROGRESS");
        public final static Property Course_type = new Property(6, String.class, "course_type", false, "COURSE_TYPE");
    }


    public VideoSpeedOfProgressBeanDao(DaoConfig config) {
        super(config);
    }
    
    public VideoSpeedOfProgressBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statement, so calling with
        // true on an existing database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_SPEED_OF_PROGRESS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MEDIA_ID\" INTEGER," + // 1: media_id
                "\"BIG_USER_ID\" TEXT," + // 2: big_user_id
                "\"PROGRESS\" INTEGER NOT NULL ," + // 3: progress
                "\"CATE_ID\" INTEGER NOT NULL ," + // 4: cate_id
                "\"CURRENT_PROGRESS\" INTEGER NOT NULL ," + // 5: current_progress
                "\"COURSE_TYPE\" TEXT);"); // 6: course_type
        // Two rows with the same user, media and course type cannot both be stored; an insert of a
        // duplicate fails. SQLite treats NULLs as distinct in unique indexes, so rows with any of
        // these three fields null never conflict.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VIDEO_SPEED_OF_PROGRESS_BEAN_BIG_USER_ID_MEDIA_ID_COURSE_TYPE ON \"VIDEO_SPEED_OF_PROGRESS_BEAN\"" +
                " (\"BIG_USER_ID\" ASC,\"MEDIA_ID\" ASC,\"COURSE_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_SPEED_OF_PROGRESS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoSpeedOfProgressBean entity) {
        // Statements are reused between entities, so clearing first makes a null field bind as
        // NULL instead of keeping a value left by the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks a new rowid for the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long media_id = entity.getMedia_id();
        if (media_id != null) {
            stmt.bindLong(2, media_id);
        }
 
        String big_user_id = entity.getBig_user_id();
        if (big_user_id != null) {
            stmt.bindString(3, big_user_id);
        }
        // The int fields are widened to long for binding, and zero is stored as a real value, not
        // as NULL.
        stmt.bindLong(4, entity.getProgress());
        stmt.bindLong(5, entity.getCate_id());
        stmt.bindLong(6, entity.getCurrent_progress());
 
        String course_type = entity.getCourse_type();
        if (course_type != null) {
            stmt.bindString(7, course_type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoSpeedOfProgressBean entity) {
        // Same mapping as the DatabaseStatement overload, applied to a raw Android
        // SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long media_id = entity.getMedia_id();
        if (media_id != null) {
            stmt.bindLong(2, media_id);
        }
 
        String big_user_id = entity.getBig_user_id();
        if (big_user_id != null) {
            stmt.bindString(3, big_user_id);
        }
        stmt.bindLong(4, entity.getProgress());
        stmt.bindLong(5, entity.getCate_id());
        stmt.bindLong(6, entity.getCurrent_progress());
 
        String course_type = entity.getCourse_type();
        if (course_type != null) {
            stmt.bindString(7, course_type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns begin, for example 0 for a
        // plain query; the key is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoSpeedOfProgressBean readEntity(Cursor cursor, int offset) {
        // Only the object-typed fields are checked with isNull. The primitive columns are declared
        // NOT NULL and are read directly.
        VideoSpeedOfProgressBean entity = new VideoSpeedOfProgressBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // media_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // big_user_id
            cursor.getInt(offset + 3), // progress
            cursor.getInt(offset + 4), // cate_id
            cursor.getLong(offset + 5), // current_progress
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // course_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoSpeedOfProgressBean entity, int offset) {
        // Overwrites every field of an existing instance, including the id, instead of allocating
        // a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedia_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBig_user_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProgress(cursor.getInt(offset + 3));
        entity.setCate_id(cursor.getInt(offset + 4));
        entity.setCurrent_progress(cursor.getLong(offset + 5));
        entity.setCourse_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoSpeedOfProgressBean entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY, it aliases SQLite's rowid, so the insert's row
        // id is the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoSpeedOfProgressBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VideoSpeedOfProgressBean entity) {
        // Returns false while the id is unset, as for an entity built in code that has not been
        // inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table by key.
        return true;
    }
    
}

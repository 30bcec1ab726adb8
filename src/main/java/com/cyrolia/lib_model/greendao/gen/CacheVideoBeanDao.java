/*
 * Maps CacheVideoBean objects to rows of the CACHE_VIDEO_BEAN table and back, for use through
 * greenDAO's AbstractDao. The fifteen columns keep one fixed order shared by Properties,
 * createTable, both bindValues methods and both readEntity methods: property ordinal n is cursor
 * position offset + n and statement bind index n + 1, so adding or moving a column means changing
 * all of them together. The key type is Void, so rows have no primary key; they are found by query
 * conditions and told apart only by the unique index over cate, chapter, media and big-user id.
 */
package com.cyrolia.lib_model.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolia.lib_model.bean.download.CacheVideoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_VIDEO_BEAN".
 */
public class CacheVideoBeanDao extends AbstractDao<CacheVideoBean, Void> {

    public static final String TABLENAME = "CACHE_VIDEO_BEAN";

    /**
     * Properties of entity CacheVideoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry gives the ordinal, Java type, field name, a primary-key flag that is false
         * for every column here, and the SQL column name used in queries such as
         * where(Status.eq(...)).
         */
        public final static Property Cate_id = new Property(0, String.class, "cate_id", false, "CATE_ID");
        public final static Property Media_id = new Property(1, String.class, "media_id", false, "MEDIA_ID");
        public final static Property Aliyun_id = new Property(2, String.class, "aliyun_id", false, "ALIYUN_ID");
        public final static Property Chapter_id = new Property(3, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Img_url = new Property(5, String.class, "img_url", false, "IMG_URL");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property Duration = new Property(7, long.class, "duration", false, "DURATION");
        public final static Property Progress = new Property(8, int.class, "progress", false, "PROGRESS");
        public final static Property Size = new Property(9, long.class, "size", false, "SIZE");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
        public final static Property Down_time = new Property(11, Long.class, "down_time", false, "DOWN_TIME");
        public final static Property Course_type = new Property(12, String.class, "course_type", false, "COURSE_TYPE");
        public final static Property S_num = new Property(13, String.class, "s_num", false, "S_NUM");
        public final static Property Big_user_id = new Property(14, String.class, "big_user_id", false, "BIG_USER_ID");
    }


    /**
     * Builds the DAO from a DaoConfig alone; the second constructor also hands the owning
     * DaoSession to the base class.
     */
    public CacheVideoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CacheVideoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix guards both the table and the index, so calling
        // this on an existing database leaves it unchanged instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DURATION, PROGRESS and SIZE are NOT NULL because their entity fields are primitives that
        // are always bound; every other column may hold NULL. The index created afterwards makes
        // the four ids unique together, but SQLite treats NULLs as distinct in a unique index, so
        // two rows that both have, say, a null chapter id never clash.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_VIDEO_BEAN\" (" + //
                "\"CATE_ID\" TEXT," + // 0: cate_id
                "\"MEDIA_ID\" TEXT," + // 1: media_id
                "\"ALIYUN_ID\" TEXT," + // 2: aliyun_id
                "\"CHAPTER_ID\" TEXT," + // 3: chapter_id
                "\"NAME\" TEXT," + // 4: name
                "\"IMG_URL\" TEXT," + // 5: img_url
                "\"PATH\" TEXT," + // 6: path
                "\"DURATION\" INTEGER NOT NULL ," + // 7: duration
                "\"PROGRESS\" INTEGER NOT NULL ," + // 8: progress
                "\"SIZE\" INTEGER NOT NULL ," + // 9: size
                "\"STATUS\" TEXT," + // 10: status
                "\"DOWN_TIME\" INTEGER," + // 11: down_time
                "\"COURSE_TYPE\" TEXT," + // 12: course_type
                "\"S_NUM\" TEXT," + // 13: s_num
                "\"BIG_USER_ID\" TEXT);"); // 14: big_user_id
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CACHE_VIDEO_BEAN_CATE_ID_CHAPTER_ID_MEDIA_ID_BIG_USER_ID ON \"CACHE_VIDEO_BEAN\"" +
                " (\"CATE_ID\" ASC,\"CHAPTER_ID\" ASC,\"MEDIA_ID\" ASC,\"BIG_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index, so no separate index drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_VIDEO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's fields to a statement built on greenDAO's Database wrapper; the
     * SQLiteStatement overload below does the same for a plain Android statement, and the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheVideoBean entity) {
        // Clearing first resets every parameter to NULL, so a skipped null field is stored as NULL
        // rather than keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        String cate_id = entity.getCate_id();
        if (cate_id != null) {
            stmt.bindString(1, cate_id);
        }
 
        String media_id = entity.getMedia_id();
        if (media_id != null) {
            stmt.bindString(2, media_id);
        }
 
        String aliyun_id = entity.getAliyun_id();
        if (aliyun_id != null) {
            stmt.bindString(3, aliyun_id);
        }
 
        String chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindString(4, chapter_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(6, img_url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }
        // The three primitive fields are bound unconditionally; a zero duration, progress or size
        // is stored as 0, not NULL.
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getProgress());
        stmt.bindLong(10, entity.getSize());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
 
        // Down time is a boxed Long, so unlike the primitives it is bound only when set;
        // AliyunDatabaseManager always sets it to the current time.
        Long down_time = entity.getDown_time();
        if (down_time != null) {
            stmt.bindLong(12, down_time);
        }
 
        String course_type = entity.getCourse_type();
        if (course_type != null) {
            stmt.bindString(13, course_type);
        }
 
        String s_num = entity.getS_num();
        if (s_num != null) {
            stmt.bindString(14, s_num);
        }
 
        String big_user_id = entity.getBig_user_id();
        if (big_user_id != null) {
            stmt.bindString(15, big_user_id);
        }
    }

    /**
     * Same bindings as the Database overload above, index for index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheVideoBean entity) {
        stmt.clearBindings();
 
        String cate_id = entity.getCate_id();
        if (cate_id != null) {
            stmt.bindString(1, cate_id);
        }
 
        String media_id = entity.getMedia_id();
        if (media_id != null) {
            stmt.bindString(2, media_id);
        }
 
        String aliyun_id = entity.getAliyun_id();
        if (aliyun_id != null) {
            stmt.bindString(3, aliyun_id);
        }
 
        String chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindString(4, chapter_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(6, img_url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getProgress());
        stmt.bindLong(10, entity.getSize());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
 
        Long down_time = entity.getDown_time();
        if (down_time != null) {
            stmt.bindLong(12, down_time);
        }
 
        String course_type = entity.getCourse_type();
        if (course_type != null) {
            stmt.bindString(13, course_type);
        }
 
        String s_num = entity.getS_num();
        if (s_num != null) {
            stmt.bindString(14, s_num);
        }
 
        String big_user_id = entity.getBig_user_id();
        if (big_user_id != null) {
            stmt.bindString(15, big_user_id);
        }
    }

    /**
     * No key column exists, so there is nothing to read and the key is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public CacheVideoBean readEntity(Cursor cursor, int offset) {
        // Reads columns starting at offset, which lets the row sit after other columns in a wider
        // cursor; with offset 0, status is column 10 and big-user id is column 14. Text and
        // down-time columns are checked for NULL first, while the three NOT NULL numbers are read
        // directly.
        CacheVideoBean entity = new CacheVideoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cate_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // media_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // aliyun_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapter_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // img_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // path
            cursor.getLong(offset + 7), // duration
            cursor.getInt(offset + 8), // progress
            cursor.getLong(offset + 9), // size
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // down_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // course_type
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // s_num
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // big_user_id
        );
        return entity;
    }
     
    /**
     * Fills an existing entity in place from the same column positions as the version above,
     * overwriting every field, including setting text fields back to null where the column is
     * NULL.
     */
    @Override
    public void readEntity(Cursor cursor, CacheVideoBean entity, int offset) {
        entity.setCate_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMedia_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAliyun_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapter_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImg_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.getLong(offset + 7));
        entity.setProgress(cursor.getInt(offset + 8));
        entity.setSize(cursor.getLong(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDown_time(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCourse_type(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setS_num(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBig_user_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /**
     * The SQLite row id of the new row is ignored, since the entity has no key field to receive
     * it.
     */
    @Override
    protected final Void updateKeyAfterInsert(CacheVideoBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * With no key, no entity can be looked up or matched by key; hasKey below reports false for
     * every entity, and callers such as AliyunDatabaseManager.delete select rows with where
     * conditions instead.
     */
    @Override
    public Void getKey(CacheVideoBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(CacheVideoBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

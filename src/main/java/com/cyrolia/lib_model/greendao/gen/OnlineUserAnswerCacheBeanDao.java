/*
 * Maps OnlineUserAnswerCacheBean objects to rows of one SQLite table of eleven text columns and
 * back, for greenDAO. Writes go through bindValues, which fills an insert statement by position,
 * and reads go through readEntity, which rebuilds a bean from a cursor starting at a given column
 * offset; both follow the ordinals in Properties. The table has no primary key, so every key
 * method returns null or false, and the unique index from createTable is what lets insertOrReplace
 * overwrite an earlier answer. createTable must have run, through DaoMaster, before any DAO call.
 */
package com.cyrolia.lib_model.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ONLINE_USER_ANSWER_CACHE_BEAN".
 */
public class OnlineUserAnswerCacheBeanDao extends AbstractDao<OnlineUserAnswerCacheBean, Void> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ONLINE_USER_ANSWER_CACHE_BEAN";

    /**
     * Properties of entity OnlineUserAnswerCacheBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix the column order: bindValues binds ordinal + 1 and readEntity reads
         * offset + ordinal. "FROM" is an SQL keyword; greenDAO always quotes column names.
         */
        public final static Property Question_id = new Property(0, String.class, "question_id", false, "QUESTION_ID");
        public final static Property Answer = new Property(1, String.class, "answer", false, "ANSWER");
        public final static Property Right_answer = new Property(2, String.class, "right_answer", false, "RIGHT_ANSWER");
        public final static Property Is_right = new Property(3, String.class, "is_right", false, "IS_RIGHT");
        public final static Property Score = new Property(4, String.class, "score", false, "SCORE");
        public final static Property User_id = new Property(5, String.class, "user_id", false, "USER_ID");
        public final static Property Ctime = new Property(6, String.class, "ctime", false, "CTIME");
        public final static Property App_type = new Property(7, String.class, "app_type", false, "APP_TYPE");
        public final static Property Key_id = new Property(8, String.class, "key_id", false, "KEY_ID");
        public final static Property Sheet_type = new Property(9, String.class, "sheet_type", false, "SHEET_TYPE");
        /**
         * Last ordinal is 10, so a row spans eleven columns: bindValues ends at index 11 and
         * readEntity at offset + 10.
         */
        public final static Property From = new Property(10, String.class, "from", false, "FROM");
    }


    /**
     * Without a session the DAO works alone; DaoSession uses the two-argument form.
     */
    public OnlineUserAnswerCacheBeanDao(DaoConfig config) {
        super(config);
    }
    
    public OnlineUserAnswerCacheBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Spliced into both statements, so with ifNotExists an existing table or index is left as
        // it is, while false makes either statement throw when it exists. SQLite counts NULLs as
        // distinct in a unique index, so two rows for the same question whose USER_ID, KEY_ID or
        // FROM is NULL do not collide.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // QUESTION_ID, ANSWER, IS_RIGHT and SCORE are NOT NULL because the entity holds them as
        // non-null strings. The unique index makes insertOrReplace keep one answer per user,
        // question, key and source.
        db.execSQL("CREATE TABLE " + constraint + "\"ONLINE_USER_ANSWER_CACHE_BEAN\" (" + //
                "\"QUESTION_ID\" TEXT NOT NULL ," + // 0: question_id
                "\"ANSWER\" TEXT NOT NULL ," + // 1: answer
                "\"RIGHT_ANSWER\" TEXT," + // 2: right_answer
                "\"IS_RIGHT\" TEXT NOT NULL ," + // 3: is_right
                "\"SCORE\" TEXT NOT NULL ," + // 4: score
                "\"USER_ID\" TEXT," + // 5: user_id
                "\"CTIME\" TEXT," + // 6: ctime
                "\"APP_TYPE\" TEXT," + // 7: app_type
                "\"KEY_ID\" TEXT," + // 8: key_id
                "\"SHEET_TYPE\" TEXT," + // 9: sheet_type
                "\"FROM\" TEXT);"); // 10: from
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ONLINE_USER_ANSWER_CACHE_BEAN_USER_ID_QUESTION_ID_KEY_ID_FROM ON \"ONLINE_USER_ANSWER_CACHE_BEAN\"" +
                " (\"USER_ID\" ASC,\"QUESTION_ID\" ASC,\"KEY_ID\" ASC,\"FROM\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DevOpenHelper passes true, so an upgrade does not fail when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONLINE_USER_ANSWER_CACHE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineUserAnswerCacheBean entity) {
        // Clearing first makes each skipped (null) index NULL instead of the previous entity's value.
        stmt.clearBindings();
        // question_id, answer, is_right and score are bound without a null check, so they must be
        // non-null, as the NOT NULL columns also require.
        stmt.bindString(1, entity.getQuestion_id());
        stmt.bindString(2, entity.getAnswer());
 
        String right_answer = entity.getRight_answer();
        // Only null becomes SQL NULL; an empty string is bound as "" and so takes part in the
        // unique index like any other value.
        if (right_answer != null) {
            stmt.bindString(3, right_answer);
        }
        stmt.bindString(4, entity.getIs_right());
        stmt.bindString(5, entity.getScore());
 
        String user_id = entity.getUser_id();
        // With user_id, key_id and from all set, a second answer replaces the first on
        // insertOrReplace; user "u1" answering question "q9" twice under the same key_id and from
        // keeps only the later row.
        if (user_id != null) {
            stmt.bindString(6, user_id);
        }
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(7, ctime);
        }
 
        String app_type = entity.getApp_type();
        if (app_type != null) {
            stmt.bindString(8, app_type);
        }
 
        String key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindString(9, key_id);
        }
 
        String sheet_type = entity.getSheet_type();
        if (sheet_type != null) {
            stmt.bindString(10, sheet_type);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
    }

    /**
     * greenDAO picks this overload when the database underneath is Android's SQLiteDatabase, and
     * the DatabaseStatement one otherwise.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineUserAnswerCacheBean entity) {
        // Same bindings as the DatabaseStatement overload. Keep the two in step.
        stmt.clearBindings();
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so a bean with a null question_id, answer, is_right or score fails the insert here.
        stmt.bindString(1, entity.getQuestion_id());
        stmt.bindString(2, entity.getAnswer());
 
        String right_answer = entity.getRight_answer();
        if (right_answer != null) {
            stmt.bindString(3, right_answer);
        }
        stmt.bindString(4, entity.getIs_right());
        stmt.bindString(5, entity.getScore());
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(6, user_id);
        }
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(7, ctime);
        }
 
        String app_type = entity.getApp_type();
        if (app_type != null) {
            stmt.bindString(8, app_type);
        }
 
        String key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindString(9, key_id);
        }
 
        String sheet_type = entity.getSheet_type();
        if (sheet_type != null) {
            stmt.bindString(10, sheet_type);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(11, from);
        }
    }

    /** No primary key (key type Void): rows are reached through queries on their columns. */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * offset is the cursor column where this entity's columns begin, 0 for a plain query on this
     * table; NULL in any of the seven nullable columns comes back as a null field.
     */
    @Override
    public OnlineUserAnswerCacheBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which is the column order.
        OnlineUserAnswerCacheBean entity = new OnlineUserAnswerCacheBean( //
            cursor.getString(offset + 0), // question_id
            cursor.getString(offset + 1), // answer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // right_answer
            cursor.getString(offset + 3), // is_right
            cursor.getString(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ctime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // app_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // key_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sheet_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // from
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing bean in place, nullable ones included, so a NULL
     * column clears a value the bean held before.
     */
    @Override
    public void readEntity(Cursor cursor, OnlineUserAnswerCacheBean entity, int offset) {
        entity.setQuestion_id(cursor.getString(offset + 0));
        entity.setAnswer(cursor.getString(offset + 1));
        entity.setRight_answer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_right(cursor.getString(offset + 3));
        entity.setScore(cursor.getString(offset + 4));
        entity.setUser_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCtime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setApp_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setKey_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSheet_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /**
     * The SQLite row id from the insert is dropped, so a bean keeps no link to its row afterwards.
     */
    @Override
    protected final Void updateKeyAfterInsert(OnlineUserAnswerCacheBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(OnlineUserAnswerCacheBean entity) {
        return null;
    }

    /**
     * greenDAO's save() calls update only when hasKey is true, so with false here save() always
     * inserts, and the unique index decides whether that conflicts.
     */
    @Override
    public boolean hasKey(OnlineUserAnswerCacheBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

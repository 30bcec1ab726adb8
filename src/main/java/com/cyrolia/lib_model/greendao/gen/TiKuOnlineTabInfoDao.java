package com.cyrolia.lib_model.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo;
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TI_KU_ONLINE_TAB_INFO".
 */
public class TiKuOnlineTabInfoDao extends AbstractDao<TiKuOnlineTabInfo, Void> {

    public static final String TABLENAME = "TI_KU_ONLINE_TAB_INFO";

    /**
     * Properties of entity TiKuOnlineTabInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix the column order: bindValues binds ordinal + 1 and readEntity reads
         * offset + ordinal.
         */
        public final static Property Tiku_id = new Property(0, String.class, "tiku_id", false, "TIKU_ID");
        public final static Property App_id = new Property(1, String.class, "app_id", false, "APP_ID");
        public final static Property App_type = new Property(2, String.class, "app_type", false, "APP_TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Short_title = new Property(4, String.class, "short_title", false, "SHORT_TITLE");
        public final static Property Check_title = new Property(5, String.class, "check_title", false, "CHECK_TITLE");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property User_profile = new Property(7, String.class, "user_profile", false, "USER_PROFILE");
    }

    /** user_profile is a list on the entity and JSON text in the column. */
    private final StringListConverter user_profileConverter = new StringListConverter();

    public TiKuOnlineTabInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TiKuOnlineTabInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_PROFILE accepts NULL. The unique index keeps one row per bank and list type
        // (1 guest, 2 user), so insertOrReplace replaces a bank already in the same list.
        db.execSQL("CREATE TABLE " + constraint + "\"TI_KU_ONLINE_TAB_INFO\" (" + //
                "\"TIKU_ID\" TEXT NOT NULL ," + // 0: tiku_id
                "\"APP_ID\" TEXT NOT NULL ," + // 1: app_id
                "\"APP_TYPE\" TEXT NOT NULL ," + // 2: app_type
                "\"TITLE\" TEXT NOT NULL ," + // 3: title
                "\"SHORT_TITLE\" TEXT NOT NULL ," + // 4: short_title
                "\"CHECK_TITLE\" TEXT NOT NULL ," + // 5: check_title
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"USER_PROFILE\" TEXT);"); // 7: user_profile
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TI_KU_ONLINE_TAB_INFO_APP_TYPE_TYPE ON \"TI_KU_ONLINE_TAB_INFO\"" +
                " (\"APP_TYPE\" ASC,\"TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TI_KU_ONLINE_TAB_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TiKuOnlineTabInfo entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getTiku_id());
        stmt.bindString(2, entity.getApp_id());
        stmt.bindString(3, entity.getApp_type());
        stmt.bindString(4, entity.getTitle());
        stmt.bindString(5, entity.getShort_title());
        stmt.bindString(6, entity.getCheck_title());
        stmt.bindLong(7, entity.getType());
 
        List<String> user_profile = entity.getUser_profile();
        if (user_profile != null) {
            stmt.bindString(8, user_profileConverter.convertToDatabaseValue(user_profile));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TiKuOnlineTabInfo entity) {
        // Same bindings as the DatabaseStatement overload. Keep the two in step.
        stmt.clearBindings();
        stmt.bindString(1, entity.getTiku_id());
        stmt.bindString(2, entity.getApp_id());
        stmt.bindString(3, entity.getApp_type());
        stmt.bindString(4, entity.getTitle());
        stmt.bindString(5, entity.getShort_title());
        stmt.bindString(6, entity.getCheck_title());
        stmt.bindLong(7, entity.getType());
 
        List<String> user_profile = entity.getUser_profile();
        if (user_profile != null) {
            stmt.bindString(8, user_profileConverter.convertToDatabaseValue(user_profile));
        }
    }

    /** No primary key (key type Void): rows are reached through queries on their columns. */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public TiKuOnlineTabInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which is the column order.
        TiKuOnlineTabInfo entity = new TiKuOnlineTabInfo( //
            cursor.getString(offset + 0), // tiku_id
            cursor.getString(offset + 1), // app_id
            cursor.getString(offset + 2), // app_type
            cursor.getString(offset + 3), // title
            cursor.getString(offset + 4), // short_title
            cursor.getString(offset + 5), // check_title
            cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : user_profileConverter.convertToEntityProperty(cursor.getString(offset + 7)) // user_profile
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TiKuOnlineTabInfo entity, int offset) {
        entity.setTiku_id(cursor.getString(offset + 0));
        entity.setApp_id(cursor.getString(offset + 1));
        entity.setApp_type(cursor.getString(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setShort_title(cursor.getString(offset + 4));
        entity.setCheck_title(cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setUser_profile(cursor.isNull(offset + 7) ? null : user_profileConverter.convertToEntityProperty(cursor.getString(offset + 7)));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(TiKuOnlineTabInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(TiKuOnlineTabInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(TiKuOnlineTabInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

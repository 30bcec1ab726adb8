package com.cyrolia.lib_model.help;

import android.content.Context;

import com.cyrolia.lib_model.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper of the app's greenDAO databases (see SqLiteHelper). A schema upgrade drops and
 * recreates all tables, so cached rows are lost then.
 */
public class MyDevOpenHelper extends DaoMaster.OpenHelper {

    public MyDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

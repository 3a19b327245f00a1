package com.dravonia.sgame.greendao.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravonia.sgame.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper of the session's database. Unlike DaoMaster.DevOpenHelper it keeps the stored rows
 * on an upgrade and only adds the tables that are missing.
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}

/*
 * Provides a lazily created, process-wide holder for the greenDAO database "chatmsg.db". The
 * private constructor builds a DevOpenHelper and then fills the master and the session through
 * their own getters, so the first getInstance call already opens the database. getDaoMaster builds
 * its DaoMaster on a writable database from a separate MyOpenHelper. getReadableDatabase and
 * getWritableDatabase go through the DevOpenHelper instead, and both helpers name the same file.
 */
package com.dravonia.sgame.greendao.manager;

import android.database.sqlite.SQLiteDatabase;

import com.dravonia.sgame.app.App;
import com.dravonia.sgame.greendao.DaoMaster;
import com.dravonia.sgame.greendao.DaoSession;

public class GreenDaoManager {
    private static final String DB_NAME = "chatmsg.db";
    private static GreenDaoManager mGreenDaoManager = null;
    private DaoMaster.DevOpenHelper mDevOpenHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    /**
     * 私有构造函数
     */
    private GreenDaoManager() {
        // App.sApp must already be set before the first getInstance call, because it is the
        // context handed to the helper.
        mDevOpenHelper = new DaoMaster.DevOpenHelper(App.sApp, DB_NAME, null);
        getDaoMaster();
        getDaoSession();
    }

    public static GreenDaoManager getInstance() {
        // The null check is repeated inside the class lock, so threads that raced past the first
        // check do not each construct a manager.
        if (mGreenDaoManager == null) {
            synchronized (GreenDaoManager.class) {
                if (mGreenDaoManager == null) {
                    mGreenDaoManager = new GreenDaoManager();
                }
            }
        }
        return mGreenDaoManager;
    }

    public SQLiteDatabase getReadableDatabase() {
        if (mDevOpenHelper == null) {
            getInstance();
        }
        return mDevOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        if (mDevOpenHelper == null) {
            getInstance();
        }
        return mDevOpenHelper.getWritableDatabase();
    }

    public DaoMaster getDaoMaster() {
        if (mDaoMaster == null) {
            synchronized (GreenDaoManager.class) {
                if (mDaoMaster == null) {
                    MyOpenHelper openHelper = new MyOpenHelper(App.sApp, DB_NAME, null);
                    mDaoMaster = new DaoMaster(openHelper.getWritableDatabase());
                }
            }
        }
        return mDaoMaster;
    }

    public DaoSession getDaoSession() {
        // After the first call, the cached session is returned without taking the lock.
        if (mDaoSession == null) {
            synchronized (GreenDaoManager.class) {
                mDaoSession = getDaoMaster().newSession();
            }
        }
        return mDaoSession;
    }
}

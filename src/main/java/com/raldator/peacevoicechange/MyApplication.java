/*
 * Sets up, once per process in onCreate, the utility library, Realm with schema version 1 and
 * DataRealmMigration as its default configuration, and the file downloader, and keeps the
 * Application so static code can reach a Context through getInstance.
 */
package com.raldator.peacevoicechange;

import android.app.Application;

import com.raldator.peacevoicechange.db.DataRealmMigration;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Application: sets up the utility library, the voice database and the downloader once per
 * process.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new DataRealmMigration())
                .build());
        FileDownloader.setup(this);
    }
}

/*
 * Static helpers over the default Realm for the saved-voice table: saveVoice builds and inserts a
 * VoicesInfo, getAllMyVoices lists the rows and deleteMyVoice removes one by id.
 */
package com.raldator.peacevoicechange.db;

import com.raldator.peacevoicechange.bean.VoicesInfo;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class DBMgr {

    public static void saveVoice(int vipType, String name, String url, String path, String voiceLength, String sort) {
        VoicesInfo info = new VoicesInfo();
        // The id is whole seconds, so two saves within the same second get equal ids.
        info.setVoiceId(System.currentTimeMillis()/1000);
        info.setName(name);
        info.setPath(path);
        info.setUrl(url);
        info.setVipType(vipType);
        info.setVoiceLength(voiceLength);
        info.setSort(sort);
        // Begin, insert and commit must stay in this order or the insert throws outside a
        // transaction; the instance is closed after the commit.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(info);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns live results sorted by voiceId descending, newest save first; the Realm opened here
     * is left open, which the results need to stay readable.
     */
    public static RealmResults<VoicesInfo> getAllMyVoices() {
        return Realm.getDefaultInstance()
                .where(VoicesInfo.class)
                .findAll()
                .sort("voiceId", Sort.DESCENDING);
    }

    public static void deleteMyVoice(final long id) {
        Realm instance = Realm.getDefaultInstance();
        instance.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only the first row with this id is deleted, even if several rows share it.
                realm.where(VoicesInfo.class)
                        .equalTo("voiceId", id)
                        .findAll()
                        .deleteFirstFromRealm();
            }
        });
        instance.close();
    }
}

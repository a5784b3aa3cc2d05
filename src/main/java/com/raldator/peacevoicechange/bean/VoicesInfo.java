/*
 * Realm-stored record for one saved voice clip, written by DBMgr.saveVoice and listed newest first
 * by DBMgr.getAllMyVoices; it holds only plain fields with getters and setters.
 */
package com.raldator.peacevoicechange.bean;

import io.realm.RealmObject;

public class VoicesInfo extends RealmObject {

    /**
     * Seconds since the epoch at save time; it is both the sort key and the key deleteMyVoice
     * matches, and nothing here makes it unique.
     */
    private long   voiceId;
    private int    vipType;
    private String name;       //播放名称
    private String voiceLength;//播放时长
    private String url;        //播放地址
    /**
     * Local path of the renamed wav file that HomeFragment saves.
     */
    private String path;
    private String sort;       //音效名称

    public VoicesInfo() {
    }

    public long getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(long voiceId) {
        this.voiceId = voiceId;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}

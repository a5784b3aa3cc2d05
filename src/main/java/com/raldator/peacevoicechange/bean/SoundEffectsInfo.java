/*
 * Mutable holder for one entry of the home tab's effect list: a checked flag, icon and background
 * resource ids, a display name and a VIP flag, each read and written only through its getter and
 * setter.
 */
package com.raldator.peacevoicechange.bean;

/**
 * One item of the voice effect list on the home tab.
 */
public class SoundEffectsInfo {
    private boolean checked;
    private int     icon;
    private int     bg;
    private String  name;
    private boolean vip;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}

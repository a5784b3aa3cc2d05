package com.raldator.peacevoicechange;

/**
 * Shared values: the save folder under the external files dir, the six voice effects (names,
 * selected icons and normal backgrounds, in VoiceTools' type order) and the five clip categories
 * in VoicesFragment.jsonNames order.
 */
public class Constants {
    /**
     * Joined to getExternalFilesDir(null) by string concatenation, so the leading slash is needed.
     */
    public static final String DOWNLOAD_PATH = "/VoiceChange";

    /**
     * Indexed by effect type 0 to 5. The three effect arrays must keep the same length and order.
     */
    public static final int[] SOUND_EFFECTS_NAME = {
            R.string.sound_original, R.string.sound_mengmei, R.string.sound_dashu,
            R.string.sound_jingsong, R.string.sound_gaoguai, R.string.sound_kongling};

    public static final int[] SOUND_EFFECTS_IMAGE_RES = {
            R.mipmap.icon_voice_original, R.mipmap.icon_voice_mengmei, R.mipmap.icon_voice_dashu,
            R.mipmap.icon_voice_jingsong, R.mipmap.icon_voice_gaoguai, R.mipmap.icon_voice_kongling};

    public static final int[] SOUND_EFFECTS_BG_RES = {
            R.mipmap.icon_voice_original_no, R.mipmap.icon_voice_mengmei_no, R.mipmap.icon_voice_dashu_no,
            R.mipmap.icon_voice_jingsong_no, R.mipmap.icon_voice_gaoguai_no, R.mipmap.icon_voice_kongling_no};

    /**
     * Clip categories in VoicesFragment.jsonNames order.
     */
    public static final String[] SOUND_RES_NAME = {"呆萌", "萝莉", "女友", "少女", "游戏"};
}

package com.raldator.peacevoicechange.utils;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * One shared MediaPlayer for recordings, saved voices and clip URLs.
 */
public class MediaUtil {
    /**
     * Created lazily. It is null again after releaseMedia, so the next getInstances makes a new
     * player.
     */
    private static MediaPlayer    mediaPlayer;
    private static ReleaseCallBack releaseCallBack;

    public interface ReleaseCallBack {
        void onRelease();
    }

    public static MediaPlayer getInstances() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * Plays a file path or URL from the start, replacing what was playing.
     */
    public static void play(String path) {
        MediaPlayer player = getInstances();
        try {
            // reset returns the shared player to idle, so a new source can be set while another
            // one plays.
            player.reset();
            player.setDataSource(path);
            // prepareAsync returns at once. Later errors go to the player's error listener, not to
            // this catch.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("MediaUtil", "play: " + path, e);
        }
    }

    /**
     * The callback runs once, at the next releaseMedia.
     */
    public static void release(ReleaseCallBack callBack) {
        releaseCallBack = callBack;
    }

    public static void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (releaseCallBack != null) {
            // Cleared before the call, so a callback that registers again or calls releaseMedia is
            // not run twice.
            ReleaseCallBack callBack = releaseCallBack;
            releaseCallBack = null;
            callBack.onRelease();
        }
    }
}

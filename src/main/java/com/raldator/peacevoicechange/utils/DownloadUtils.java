/*
 * Downloads a sound file into the app's external Downloads folder using FileDownloader and reports
 * progress through one shared static listener. download builds a timestamped target path, stores
 * it in the static namePath and starts the task. The listener logs each phase, and on completion
 * it shows a toast with namePath.
 */
package com.raldator.peacevoicechange.utils;

import android.util.Log;

import com.raldator.peacevoicechange.base.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 下载工具
 */
public class DownloadUtils {

    private static BaseActivity mActivity;
    /**
     * Holds the path of the most recent download call. Because completed reads this field, each
     * toast shows whatever path was set last.
     */
    private static String namePath;

    public static FileDownloadListener fileDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            Log.i("tag", "---开始下载---");
        }

        @Override
        protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            Log.i("tag", "---下载中---" + soFarBytes);
        }

        @Override
        protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask baseDownloadTask) {
            //下载完成
            ToastUtils.showShort("已保存的目录" + namePath);
        }

        @Override
        protected void error(BaseDownloadTask baseDownloadTask, Throwable e) {
            Log.i("tag", "---下载错误---" + e);
        }

        @Override
        protected void warn(BaseDownloadTask baseDownloadTask) {
            Log.i("tag", "---下载警告---");
        }
    };


    /**
     * 下载文件
     */
    public static void download(BaseActivity activity, String name, String url) {
        // getExternalFilesDir(null) gives an app-specific folder, so writing there needs no
        // storage permission.
        String path = activity.getExternalFilesDir(null).getAbsolutePath() + "/Downloads/";
        mActivity = activity;
        File result = new File(path);
        if (!result.exists()) {
            result.mkdirs();
        }
        // The file name is the path, then a timestamp, then name. Example: name "voice" and a URL
        // containing ".mp3" give ".../Downloads/<timestamp>voice.mp3".
        namePath = path + DateUtils.convertToString(System.currentTimeMillis() / 1000, "yyyyMMdd_HH_mm_ss") + name;
        // contains matches ".mp3" anywhere in the URL, so a query string after the extension still
        // picks ".mp3". Any other URL is saved as ".m4a".
        if (url.contains(".mp3")) {
            namePath = namePath + ".mp3";
        } else {
            namePath = namePath + ".m4a";
        }

        FileDownloader.getImpl().create(url).setPath(namePath)
                .setListener(fileDownloadListener).start();
    }
}

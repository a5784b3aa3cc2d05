/*
 * Static helpers for deleting, renaming and moving files by path. delete picks deleteSingleFile or
 * deleteDirectory depending on what exists at the path. deleteDirectory recurses through those two
 * helpers, and moveFile moves a file by copying its bytes and then deleting the source.
 */
package com.raldator.peacevoicechange.utils;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 删除文件或则目录
     */
    public static boolean delete(String filePath) {
        File file = new File(filePath);
        // A missing path is logged and returns false before any file or directory check is made.
        if (!file.exists()) {
            LogUtils.eTag("删除文件失败:" + filePath + "不存在！");
            return false;
        } else {
            if (file.isFile())
                return deleteSingleFile(filePath);
            else
                return deleteDirectory(filePath);
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 要删除的文件的文件名
     * @return 删除成功返回true,否则返回false
     */
    public static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // The separator is added only for consistent logging and File construction;
            // java.io.File ignores a trailing separator.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            LogUtils.eTag("删除目录失败：" + filePath + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // Stops at the first entry that fails to delete. Entries removed before that stay deleted,
        // so a false result can leave the directory partly emptied.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if (!flag) break;
            } // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        // A failed child keeps the directory in place, since deleting a non-empty directory would
        // fail anyway.
        if (!flag) {
            //删除目录及目录下的文件失败
            return false;
        }
        // 删除当前文件夹
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 重命名文件
     *
     * @param oldPath 原来的文件地址
     * @param newPath 新的文件地址
     */
    public static void renameFile(String oldPath, String newPath) {
        // Either path being empty (or null) returns silently. The boolean from renameTo is also
        // discarded, so callers get no sign of failure.
        if (TextUtils.isEmpty(oldPath))
            return;
        if (TextUtils.isEmpty(newPath))
            return;
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        oldFile.renameTo(newFile);
    }


    /**
     * 移动文件到指定目录
     *
     * @param oldPath 文件路径
     * @param newPath 新的文件路径
     * @return false when the copy failed; a partly written new file is deleted then
     */
    public static boolean moveFile(String oldPath, String newPath) {
        System.out.println(oldPath);
        System.out.println(newPath);

        try {
            // File (or directory) to be moved
            File sourceFile = new File(oldPath);
            // getParentFile is null for a bare file name, and then no directory is created.
            File destinationDirectory = new File(newPath).getParentFile();
            if (destinationDirectory != null && !destinationDirectory.exists()) {
                destinationDirectory.mkdirs();
            }

            // The input stream opens first. If the source is missing, the output file is never
            // created, which is why the FileNotFoundException branch deletes nothing.
            try (InputStream in = new FileInputStream(oldPath);
                 OutputStream out = new FileOutputStream(newPath)) {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1. Example: a 2500-byte file is
                // read as 1024, 1024 and 452 bytes, then end of stream.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }
            // Runs only after both streams are closed, so the source is removed only after a full
            // copy. true is returned whatever this delete reports.
            sourceFile.delete();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("File not found exception", e.getMessage());
        } catch (Exception e) {
            Log.e("Other Exception", e.getMessage());
            new File(newPath).delete();
        }
        return false;
    }


}

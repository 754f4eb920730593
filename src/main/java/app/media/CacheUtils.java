/*
 * Deletes or measures an app's internal cache directory, and also its external cache directory
 * while external storage reports MEDIA_MOUNTED. clearCache and getCacheSizeText both walk these
 * trees through the recursive helpers deleteRecursive and getSize.
 */
package app.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {

    /**
     * 清除缓存
     */
    public static void clearCache(Context context) {
        try {
            // 清除内部缓存(/data/data/xxx/cache)
            deleteRecursive(context.getCacheDir());
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                deleteRecursive(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] files = file.list();
            // Children go first because a directory can only be deleted once it is empty. The
            // first child that fails stops the walk and returns false, leaving the remaining
            // entries in place.
            for (String child : files) {
                boolean success = deleteRecursive(new File(file, child));
                if (!success) {
                    return false;
                }
            }
        }
        // A plain file skips the loop and is deleted here; a null argument returns false.
        return file != null && file.delete();
    }

    /**
     * 获取目录大小
     */
    public static long getSize(File dir) {
        long size = 0;
        try {
            for (File file : dir.listFiles()) {
                // Sizes add up through every level, so a 4096-byte file plus a subdirectory
                // holding a 1024-byte file totals 5120.
                size += file.isDirectory() ? getSize(file)
                        : file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取缓存大小
     */
    public static String getCacheSizeText(Context context) {
        try {
            long total = getSize(context.getCacheDir());
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                total += getSize(context.getExternalCacheDir());
            }
            return AlarmScheduler.formatSize(total, "0");
        } catch (Exception e) {
            // Any failure while measuring or formatting falls back to this fixed text.
            return "0KB";
        }
    }

}

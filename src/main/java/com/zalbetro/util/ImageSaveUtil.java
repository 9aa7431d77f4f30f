/*
 * Writes a Bitmap into the device's DCIM photo collection and returns its Uri, showing a toast for
 * success or failure. On Android Q and later it inserts a pending MediaStore row, streams the
 * compressed image into it, then clears the pending flag, and it deletes the row if writing
 * throws. Older versions need write-storage permission; they write a file through save, createFile
 * and createDir, then broadcast a media scan. saveScreenshotFromActivity feeds a dialog's drawn
 * window into saveAlbum as PNG. getRealFilePath maps a file or content Uri back to a filesystem
 * path.
 */
package com.zalbetro.util;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaveUtil {
    public static Uri saveAlbum(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle,String name) {
        // JPEG gets the suffix JPG, and other formats use their enum name. For example, PNG with
        // name "a" gives my_login_a.PNG with MIME type image/png.
        String suffix = (Bitmap.CompressFormat.JPEG == format ? "JPG" : format.name());
        String fileName = "my_login_"+name+"." + suffix;
        Uri uri = null;
        // Android Q开始使用MediaStore存储图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri insertUri = null;
            // The MEDIA_TYPE constants serve only as a two-valued flag: mounted external storage
            // selects EXTERNAL_CONTENT_URI, anything else INTERNAL_CONTENT_URI.
            int externalStorageState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;                            //是不是有sd卡，如果有，就使用sd，没有就用内存存储
            if (externalStorageState == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {                                    //如果有sd卡
                insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//外部存储
            } else {
                insertUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;//内部存储
            }
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);  //文件名称


            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (Bitmap.CompressFormat.JPEG == format ? "jpeg" : suffix.toLowerCase()));  //类型
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");  //存储的路径
            values.put(MediaStore.Images.Media.IS_PENDING, 1);//标注一个文件开始，防止其他程序读到,当开始写入完成，需要要再次修改这个值
            ContentResolver resolver = context.getContentResolver();
            Uri contentUri = resolver.insert(insertUri, values);
            // insert returns null when the provider refuses the row; nothing is written and no
            // toast is shown.
            if (null == contentUri) return null;
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(contentUri);
                bitmap.compress(format, quality, os);

                // values is cleared so the update changes only IS_PENDING, which makes the
                // finished image visible to other apps.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(contentUri, values, null, null);
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                return contentUri;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                System.out.println("保存截图的时候失败，正在删除记录");
                // Removes the half-written pending row so no empty entry stays in the collection.
                resolver.delete(contentUri,null,null);
            }finally {
                // This runs after the return in the try block as well, so the stream is closed on
                // both paths, and close errors are ignored.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }

            }
            return null;
        } else {
            // Before Q, a missing permission returns null before any file is touched.
            if (!isGranted(context)) {
                Log.e("ImageUtils", "save to album need storage permission");
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                return null;
            }
            // A file of the same name is replaced, because save calls createFile with isCover set
            // to true.
            File img = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
            if (!save(bitmap, img, format, quality, recycle)) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (img.exists()) {
                uri = Uri.parse("file://" + img.getAbsolutePath());
                Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                media.setData(uri);
                context.sendBroadcast(media);
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            }
        }
        return uri;
    }


    /**
     * Returns the result of compress. It returns false for an empty or recycled bitmap, for a file
     * that cannot be recreated, or for an IOException while opening the stream. When recycle is
     * set, the bitmap is freed only after compressing.
     */
    private static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (isEmptyBitmap(src)) {
            Log.e("ImageUtils", "bitmap is empty.");
            return false;
        }
        if (src.isRecycled()) {
            Log.e("ImageUtils", "bitmap is recycled.");
            return false;
        }
        if (!createFile(file,true)) {
            Log.e("ImageUtils", "create or delete file <$file> failed.");
            return false;
        }
        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ret = src.compress(format, quality, os);
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) { /**/ }
            }
        }
        return ret;
    }

    private static boolean isEmptyBitmap(final Bitmap src) {
        return src == null || src.isRecycled() || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * With isCover true, an existing path is deleted first, and a failed delete returns false.
     * With isCover false, an existing regular file counts as success. Missing parent directories
     * are created before the new file.
     */
    private static boolean createFile(File file, boolean isCover) {
        if (file == null) return false;
        if (file.exists()) {
            if (!isCover) return file.isFile();
            if (!file.delete()) return false;
        }
        if (!createDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An existing non-directory at this path makes this return false rather than being replaced.
     */
    private static boolean createDir(File dir) {
        if (dir == null) return false;
        if (dir.exists()) return dir.isDirectory();
        return dir.mkdirs();
    }

    /**
     * Below M, storage permission is granted at install time, so the runtime check is skipped.
     */
    private static boolean isGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * A null or file scheme uses the Uri's path directly. Content Uris read the DATA column of the
     * first row. Any other scheme, an empty cursor or a missing column returns null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
    /**
     * Enables the dialog decor view's drawing cache and saves that bitmap as PNG at quality 100
     * without recycling it, with tag placed in the file name. The Uri returned by saveAlbum is
     * discarded.
     */
    public static void saveScreenshotFromActivity(Context act,Dialog dialog,String tag) {
        // 启用DrawingCache
        dialog.getWindow().getDecorView().setDrawingCacheEnabled(true);
        // 获取屏幕截图
        Bitmap screenshot = dialog.getWindow().getDecorView().getDrawingCache();
        // 保存截图
        ImageSaveUtil.saveAlbum(act, screenshot, Bitmap.CompressFormat.PNG, 100, false,tag);
    }
}

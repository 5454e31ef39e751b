package education.baby.com.babyeducation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import education.baby.com.babyeducation.BabyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class BitmapUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * The address of a copy of the picture about width pixels wide, made by the picture store.
     * Anything that is not an http address comes back as it is.
     */
    public static String getPicThum(String url, int width) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,w_" + width;
    }

    /**
     * A copy of the picture, no side over 1280 pixels, as a JPEG in the cache folder; the
     * picture itself when it cannot be read.
     */
    public static File scalPicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / longSide,
                    bitmap.getHeight() * MAX_SIDE / longSide, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File file = new File(BabyApplication.getInstance().getCacheDir(), "scal_" + UUID.randomUUID() + ".jpg");
        boolean isSuccess = save(bitmap, file.getAbsolutePath());
        bitmap.recycle();
        return isSuccess ? file : new File(path);
    }

    /**
     * Writes the picture to the path, PNG for a ".png" name, else JPEG.
     */
    public static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", "save " + path + " fail: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

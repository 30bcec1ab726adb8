/*
 * Bitmap helpers. One measures a full-quality JPEG encoding and shrinks the dimensions so the
 * encoded size lands near 32 KB. Another scales with a Matrix. A third crops from the top to a
 * target aspect ratio.
 */
package com.cyrolia.lib_model.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitMapUtil {

    public static Bitmap ImageCompress(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int sizekb = baos.toByteArray().length / 1024; // 得到初始大小
        if (sizekb > 32) { // 按宽高等比缩放大小
            // Size tracks area, so dividing each side by sqrt(w) targets about 32 KB; e.g. 128 KB
            // gives w=4, halving width and height.
            double w = sizekb / 32.0;
            image = zoomImage(image, image.getWidth() / Math.sqrt(w),//	 使用新大小来压缩bitmap
                    image.getHeight() / Math.sqrt(w));
        }
        return image;
    }


    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * 获取等比例图片
     */
    public static Bitmap getImageFitTop(Bitmap bmp, int width, int height) {

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // Rows needed for the target ratio at full width, capped at the bitmap height; e.g. a
        // 1000-wide bitmap with a 200x100 target keeps the top 500 rows.
        int newHeight = Math.min(height * bmpWidth / width, bmpHeight);

        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, newHeight, null, false);
    }

}

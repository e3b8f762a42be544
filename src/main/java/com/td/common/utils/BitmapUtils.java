/*
 * Saves bitmaps as JPEG files under random names and resizes bitmaps, either to exact dimensions
 * or to a size that fits the screen while keeping the aspect ratio. computeScaledSize only works
 * out a target Size; a caller can pass its width and height to scaleBitmap to produce the resized
 * bitmap. No state is kept between calls.
 */
package com.td.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtils {
    /**
     * A UUID string makes each saved file name distinct, so repeated saves do not overwrite
     * earlier pictures.
     */
    private static String generateRandomName()
    {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        String path;
        // A mounted external storage selects a fixed absolute folder; otherwise the app's own
        // files directory is used, which needs no storage state.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// 优先保存到SD卡中
        {
            path = "/sdcard/alc/pic/";
        }
        else
            //SD卡不可用时保存到应用私有目录
        {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/alc/pic/";

        }

        File file;
        try
        {
            file = new File(path + generateRandomName()+".jpg");
            if(!file.exists())
            {
                // mkdirs creates any missing folders first, because createNewFile throws
                // IOException when the parent folder is absent.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // JPEG at quality 100 keeps the most detail; an IOException at any step is printed and
            // the method falls through to return null, so callers must handle a null path.
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 按新的宽高缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // The ratios are computed in float so that, for example, 1080 to 540 gives 0.5 instead of
        // integer 0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 根据屏幕，得到新的宽高，保持比例
     */
    public static Size computeScaledSize(Context context, Bitmap bitmap)
    {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();

        Size size;

        // When both sides exceed, the side that exceeds the screen more in proportion is matched.
        if(picWidth > screenWidth && picHeight > screenHeight)
        {
            // Cross-multiplying compares picWidth/screenWidth with picHeight/screenHeight without
            // division; a 2000x1500 picture on a 1000x1000 screen gives 2000000 > 1500000, so the
            // width is matched and the size becomes 1000x750.
            if(picWidth * screenHeight > picHeight * screenWidth)
            {
                size = new Size(screenWidth, picHeight*screenWidth/picWidth);
            }
            else
            {
                size = new Size(picWidth*screenHeight/picHeight, screenHeight);
            }
        }
        else if(picWidth > screenWidth)
        {
            // Integer arithmetic rounds down: a 1500x800 picture on a 1080-wide screen becomes
            // 1080x576.
            size = new Size(screenWidth, picHeight * screenWidth / picWidth);
        }
        else if(picHeight > screenHeight)
        {
            size = new Size(picWidth * screenHeight / picHeight, screenHeight);
        }
        else
        {
            // A picture that already fits keeps its own size; it is never enlarged.
            size = new Size(picWidth, picHeight);
        }
        return size;
    }

    /**
     * Plain mutable holder for the width and height returned by computeScaledSize.
     */
    public static class Size
    {
        public int width;
        public int height;

        public Size(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
    }
}

/*
 * Full-screen preview of the image at the "imagePath" extra, with a confirm label built in code. A
 * tap decodes the image, cuts out its centre square, saves it as a JPEG in the cache directory and
 * finishes with the new path in the "imagePath" result extra. Decoding, cropping and writing all
 * run synchronously inside the click handler. When cropping fails no result is set, so the caller
 * gets the activity's default result without data.
 */
package com.td.common.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.td.basic.utils.Logger2;
import com.td.common.base.CommonBaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the image under "imagePath"; confirming crops its centre square into the cache and returns
 * that file's path under "imagePath".
 */
public class ImageCropperActivity extends CommonBaseActivity {

    /**
     * Limit for the decoded shorter side, used to pick a power-of-two sample size.
     */
    private static final int MAX_SIDE = 1080;

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("imagePath");
        FrameLayout layout = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        layout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView confirmView = new TextView(this);
        confirmView.setText("确定");
        confirmView.setPadding(40, 30, 40, 30);
        layout.addView(confirmView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        setContentView(layout);
        // Glide loads the preview on its own, separately from the decode done on confirm.
        ImageLoader.getInstance().loadImage(this, imagePath, imageView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cropped = cropCenterSquare(imagePath);
                if (cropped != null) {
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", cropped);
                    setResult(RESULT_OK, intent);
                }
                destroyActivity();
            }
        });
    }

    @Override
    protected boolean isHeadBarVisible() {
        return false;
    }

    /**
     * Returns null when the image cannot be read or written.
     */
    private String cropCenterSquare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size until the shorter side fits. For example, 4000x3000 gives 3000,
        // then 1500, then 750, so inSampleSize is 4 and the decode is about 1000x750. An
        // unreadable file leaves the bounds at -1, so the loop is skipped and the second decode
        // returns null.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square: for 1000x750 the size is 750 and the crop starts at x
        // 125, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // The millisecond timestamp keeps successive crops from overwriting each other.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // JPEG at quality 90; the path is returned whenever the stream opens without an
            // exception.
            square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Logger2.closeQuietly(fos);
        }
    }
}

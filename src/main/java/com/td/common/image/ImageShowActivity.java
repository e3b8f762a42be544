/*
 * Full-screen pager of images. showImages puts a list of image paths or URLs and a start index
 * into the intent. onCreate builds a ViewPager whose adapter creates one ImageView per page, loads
 * it through ImageLoader, adds it on instantiate and removes it on destroy.
 */
package com.td.common.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.td.common.base.CommonBaseActivity;

import java.util.ArrayList;

/**
 * Shows the given images one per page, starting at the given position.
 */
public class ImageShowActivity extends CommonBaseActivity {

    /**
     * Extra keys shared by showImages and onCreate; the same strings must be used on both sides.
     */
    private static final String Data_images = "Data_images";
    private static final String Data_position = "Data_position";

    public static void showImages(Activity activity, ArrayList<String> images, int position) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putExtra(Data_images, images);
        intent.putExtra(Data_position, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> images = getIntent().getStringArrayListExtra(Data_images);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing images extra gives an empty pager instead of a crash.
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is made per page, and ViewPager destroys the pages that move out of
                // its offscreen range.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.getInstance().loadImage(ImageShowActivity.this, images.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Set after the adapter, so the index refers to existing pages; ViewPager clamps an index
        // beyond the list.
        pager.setCurrentItem(getIntent().getIntExtra(Data_position, 0));
    }

    @Override
    protected boolean isHeadBarVisible() {
        return false;
    }
}

/*
 * Shows a list of picture paths full screen in a ViewPager over a black background, with an
 * "n/total" counter at the bottom. startImagePagerActivity packs the paths, the start index and
 * the tapped cell's size into the Intent under string keys that onCreate reads back, so the two
 * methods must keep the same key names. Each page loads the full picture with the small version as
 * its thumbnail, and a tap on any page closes the screen.
 */
package com.elritra.ailove.ui.friend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.moe.network.MConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈大图: pages through a post's pictures full screen, starting at the tapped one; a tap closes
 * it.
 */
public class ImagePagerActivity extends AppCompatActivity {

    /**
     * Size of the tapped cell; the pictures show at that size until they are loaded.
     */
    public static class ImageSize {
        /**
         * Pixels. If either side is zero or less, instantiateItem applies no size override.
         */
        int width;
        int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static void startImagePagerActivity(Context context, List<String> urls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The extra accepts only an ArrayList, so any other List is copied into one.
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("position", position);
        intent.putExtra("width", imageSize.width);
        intent.putExtra("height", imageSize.height);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> urls = getIntent().getStringArrayListExtra("urls");
        // Missing extras read as 0, and a 0 turns off the size override below.
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a single ImageView built in code. The view itself is the key
                // object, which is why isViewFromObject compares by identity and destroyItem casts
                // the object back to a View.
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                // These options, fitCenter and the size cap, are applied only to the thumbnail
                // request. The full picture loads with Glide's defaults.
                RequestOptions options = new RequestOptions().fitCenter();
                // Both sides must be positive. For example, a 90x90 cell gives override(90, 90),
                // while a width of 0 leaves the thumbnail sized to the view.
                if (width > 0 && height > 0) {
                    options = options.override(width, height);
                }
                // MConstant builds both the full and the small addresses from the same raw path.
                // The small one shows until the full one arrives.
                Glide.with(ImagePagerActivity.this).load(MConstant.getImgUrl(urls.get(position)))
                        .thumbnail(Glide.with(ImagePagerActivity.this).load(MConstant.getLittleImgUrl(urls.get(position))).apply(options))
                        .into(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The index is 0-based, so it is shown plus one. For example, index 2 of 5 reads
                // "3/5".
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // At position 0, setCurrentItem changes nothing and no page-change event fires, so the
        // counter is written directly as well.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        indicator.setText((position + 1) + "/" + urls.size());
    }
}

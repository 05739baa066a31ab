/*
 * Loads the conversation's image messages once in onCreate and pages through them in a ViewPager;
 * the adapter builds one PhotoView per page. Each page loads its picture from the message content.
 * The index label is set at start and again on every page change. The start page is the position
 * of the message whose mid equals the "msgId" extra.
 */
package com.elritra.ailove.v1.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.ui.activity.BigImageActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.v1.widget.DuckPhotoViewPager;
import com.github.chrisbanes.photoview.PhotoView;
import com.oem.wyl8t8s.R;

import java.util.List;

import butterknife.ButterKnife;

/**
 * 聊天图片浏览: every image of the conversation "rid", oldest first, opened at message "msgId".
 * Swipe between them; a tap closes, a long press opens the image in BigImageActivity to save it.
 */
public class MessageImagePageActivity extends AppCompatActivity {

    DuckPhotoViewPager duckImagePageVp;
    TextView duckImagePageTvIndex;
    RelativeLayout duckImagePageContent;

    private List<MMessage> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_image_page);
        ButterKnife.bind(this);
        // The list is read only once, so images that arrive later are not added to the pager.
        images = MMessageService.getInstance().getImageListFromMessage(getIntent().getStringExtra("rid"));
        String msgId = getIntent().getStringExtra("msgId");
        duckImagePageVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so a view matches only
                // its own key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The content string is both the source the picture loads from and the value
                // handed to BigImageActivity.
                final String content = images.get(position).getContent();
                PhotoView photo = new PhotoView(MessageImagePageActivity.this, null);
                photo.setOnClickListener(v -> finish());
                photo.setOnLongClickListener(v -> {
                    BigImageActivity.open(MessageImagePageActivity.this, content);
                    return true;
                });
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoad.loadBigImageAuto(MessageImagePageActivity.this, content, photo);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // A new PhotoView is built every time, so a page removed here is rebuilt by
                // instantiateItem when the user swipes back to it.
                container.removeView((View) object);
            }
        });
        duckImagePageVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Stays 0 when no mid matches. With duplicate mids the last match wins. Example: with mids
        // a, b, c and msgId b, start becomes 1 and the label reads 2/3.
        int start = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getMid().equals(msgId)) {
                start = i;
            }
        }
        // When the target is page 0, which is already current, onPageSelected does not fire, so
        // the label is set directly on the next line.
        duckImagePageVp.setCurrentItem(start, false);
        showIndex(start);
    }

    private void showIndex(int position) {
        // Positions start at zero, hence the +1.
        duckImagePageTvIndex.setText((position + 1) + "/" + images.size());
    }
}

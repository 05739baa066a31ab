package com.mm.video;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a video full screen. Extras: "video_url" (a URL or a local path) and "TRANSITION" (the
 * preview animates in as shared element "IMG_TRANSITION"). A tap shows the play controls.
 */
public class VideoPlayScaleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        video.setTransitionName("IMG_TRANSITION");
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (getIntent().getBooleanExtra("TRANSITION", false)) {
            postponeEnterTransition();
            video.post(this::startPostponedEnterTransition);
        }
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        video.setOnCompletionListener(mp -> finish());
        video.start();
    }
}

package com.mm.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import java.net.URLConnection;

/**
 * Video helpers for image lists that mix pictures and videos.
 */
public class VideoApp {

    /** Whether the path or URL names a video file (by its extension). */
    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String type = URLConnection.guessContentTypeFromName(path.split("\\?")[0]);
        return type != null && type.startsWith("video");
    }

    /** A copy of the frame with the play logo drawn in its centre. */
    public static Bitmap createPlayLogo(Bitmap frame, Bitmap logo) {
        Bitmap result = frame.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(logo, (result.getWidth() - logo.getWidth()) / 2f,
                (result.getHeight() - logo.getHeight()) / 2f, null);
        return result;
    }
}

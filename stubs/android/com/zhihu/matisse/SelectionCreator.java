// Stand-in for Matisse's picker options chain (com.zhihu.matisse is not served). Only the media
// types and maxSelectable affect the system picker that forResult opens; the other options are
// accepted and ignored.
package com.zhihu.matisse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    /**
     * Matisse rejects a maxSelectable below 1 with IllegalArgumentException; this stub stores any
     * value.
     */
    public SelectionCreator maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    /** Opens the system picker; the result comes to the caller's onActivityResult(requestCode). */
    public void forResult(int requestCode) {
        boolean images = false;
        boolean videos = false;
        for (MimeType type : mimeTypes) {
            images |= type.toString().startsWith("image/");
            videos |= type.toString().startsWith("video/");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (images && videos) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType(videos ? "video/*" : "image/*");
        }
        // Any count above 1 only allows multiple picks; unlike Matisse, nothing caps the selection
        // at maxSelectable.
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            matisse.startForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("Matisse", "no picker app to choose media", e);
        }
    }
}

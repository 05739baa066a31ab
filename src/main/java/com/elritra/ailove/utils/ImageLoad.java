/*
 * Static helpers that load local files, remote images, GIFs and video frames into ImageViews with
 * Glide, each with its own corner rounding, cache and placeholder settings. A path counts as local
 * when it contains the external-storage path or the app cache directory; other values go through
 * MConstant to become remote URLs. Chat and friend-circle loaders also resize the ImageView,
 * mostly via getNarrowSize, which fits a width and height into a box while keeping the aspect
 * ratio. Loaders taking an Activity skip and log once it is destroyed; Fragment loaders skip when
 * the fragment is null or has no activity.
 */
package com.elritra.ailove.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.elritra.ailove.moe.network.MConstant;
import com.mm.image.ImageApp;
import com.mm.video.VideoApp;
import com.oem.wyl8t8s.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载工具类（支持加载本地地址and远程地址）
 */
public class ImageLoad {

    private static final String TAG = "ImageLoad";

    /**
     * Returns a map that always holds both "width" and "height", fitting w×h into maxW×maxH with
     * the aspect ratio kept: width is capped first, then height. Both zero gives 200×200. A single
     * zero side stays zero, and negative sizes pass both caps and come back negative; the chat
     * loaders replace either result with 400×400. Example: 800×600 into 540×640 takes the width
     * branch, 600×(540/800)=405, so 540×405.
     */
    public static Map<String, Integer> getNarrowSize(int w, int h, int maxW, int maxH) {
        Map<String, Integer> result = new HashMap<>();
        if (w == 0 && h == 0) {
            result.put("width", 200);
            result.put("height", 200);
            return result;
        } else if (w < 200 || h < 200) {
            w *= 1000;
            h *= 1000;
        }
        // Too wide: scale the height by maxW/w, then, if it is still too tall, shrink the width by
        // the same factor that brings the height down to maxH.
        if (w > maxW) {
            int scaledHeight = ((int) (h * (maxW / (float) w)));
            int scaledWidth = maxW;
            if (scaledHeight > maxH) {
                scaledWidth = ((int) (maxW * (maxH / (float) scaledHeight)));
                scaledHeight = maxH;
            }
            result.put("width", scaledWidth);
            result.put("height", scaledHeight);
            return result;
        } else {
            // Width already fits, so only the height cap can apply; e.g. 300×900 in 540×640
            // becomes 300×(640/900)=213 by 640.
            int scaledHeight = h;
            int scaledWidth = w;
            if (scaledHeight > maxH) {
                scaledWidth = ((int) (w * (maxH / (float) scaledHeight)));
                scaledHeight = maxH;
            }
            result.put("width", scaledWidth);
            result.put("height", scaledHeight);
            return result;
        }
    }

    //根据图片路径选择本地或网络加载
    public static void loadBigImageAuto(Activity activity, String img, ImageView imageView) {
        // Glide does not accept a load for a destroyed activity, so the request is skipped and
        // only logged.
        if (!activity.isDestroyed()) {
            // Local detection is a plain substring test on the path. Local files get 10 px rounded
            // corners and no animation; remote images are loaded without a corner transform and
            // with animation left on.
            if (img.contains(PathUtils.getExternalStoragePath()) || img.contains(Utils.getApp().getCacheDir().getAbsolutePath())) {
                Glide.with(activity)
                        .load(new File(img))
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.color.black)
                                .error(R.color.black)
                                .skipMemoryCache(false)
                                .dontAnimate())
                        .into(imageView);
            } else {
                Glide.with(activity)
                        .load(MConstant.getImgUrl(img))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.color.black)
                                .error(R.color.black)
                                .skipMemoryCache(false))
                        .into(imageView);
            }
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

    /**
     * Shows one video frame as a picture: frame(0) asks Glide's video decoder for the frame at
     * time 0 µs, centre-cropped. The options are set as the request manager's defaults instead of
     * on the request. Local paths load as given, others go through MConstant.getImgUrl.
     */
    public static void loadVideoFirstFrame(Activity activity, String path, ImageView mivVideo) {
        if (!activity.isDestroyed()) {
            if (path.contains(PathUtils.getExternalStoragePath()) || path.contains(Utils.getApp().getCacheDir().getAbsolutePath())) {
                Glide.with(activity)
                        .setDefaultRequestOptions(new RequestOptions()
                                .frame(0l)
                                .centerCrop()
                                .error(R.color.imageload_placeholder_color)
                                .placeholder(R.color.imageload_placeholder_color))
                        .load(path)
                        .into(mivVideo);
            } else {
                Glide.with(activity)
                        .setDefaultRequestOptions(new RequestOptions()
                                .frame(0l)
                                .centerCrop()
                                .error(R.color.imageload_placeholder_color)
                                .placeholder(R.color.imageload_placeholder_color))
                        .load(MConstant.getImgUrl(path))
                        .into(mivVideo);
            }
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * Dispatches a chat image by where it lives and by whether its lowercased path contains "gif"
     * anywhere, not just as an extension. Remote GIFs use the full URL, remote stills the URL from
     * getLittleImgUrl, both with 30 px corners. The destroyed-activity check is left to each
     * target method.
     */
    public static void loadChatImageAuto(Activity activity, String img, ImageView imageView) {
        if (img.contains(PathUtils.getExternalStoragePath()) || img.contains(Utils.getApp().getCacheDir().getAbsolutePath())) {
            if (img.toLowerCase().contains("gif")) {
                loadLoaclGif(activity, img, imageView);
            } else {
                loadLoaclImage(activity, img, imageView);
            }
        } else {
            if (img.toLowerCase().contains("gif")) {
                loadNetworkImageGif(activity, MConstant.getImgUrl(img), imageView, 30);
            } else {
                //使用缩略图
                loadNetworkImage(activity, MConstant.getLittleImgUrl(img), imageView, 30);
            }
        }
    }

    /**
     * Loads downloadPath as given, without MConstant, decoded at 200×200 with 10 px corners; it is
     * tied to the fragment's lifecycle and skipped once the fragment is detached.
     */
    public static void loadExp(Fragment fragment, String downloadPath, ImageView imageView) {
        Log.i(TAG, "loadExp:" + downloadPath);
        if (fragment != null && fragment.getActivity() != null) {
            Glide.with(fragment)
                    .load(downloadPath)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                            .placeholder(R.color.imageload_placeholder_color)
                            .error(R.color.imageload_placeholder_color)
                            .override(200)
                            .skipMemoryCache(false))
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is Destroyed");
        }
    }

    /**
     * Sizes the view before loading: the file's bounds are doubled and fitted into half the screen
     * width and a third of its height. E.g. on a 1080×1920 screen a 300×200 GIF becomes 600×400,
     * exceeds the 540 width, and ends at 540×360.
     */
    public static void loadLoaclGif(Activity activity, String src, ImageView imageView) {
        if (!activity.isDestroyed()) {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // Reads only the image header to fill outWidth and outHeight, without allocating
            // pixels; if the file cannot be decoded both are -1.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, boundsOptions);
            Map<String, Integer> map = getNarrowSize(boundsOptions.outWidth * 2, boundsOptions.outHeight * 2,
                    ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3);
            int width = map.get("width");
            int height = map.get("height");
            // Catches an undecodable file (-1 doubled to -2, then returned negative by
            // getNarrowSize) and a zero side, falling back to 400×400.
            if (width <= 0 || height <= 0) {
                width = 400;
                height = 400;
            }
            // Edits the view's existing params in place, so the view must already have them, for
            // instance from being inflated inside a parent.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            // override uses the same size as the view, so Glide decodes the GIF at exactly the box
            // it will fill.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30))
                    .placeholder(R.color.imageload_placeholder_color)
                    .error(R.color.imageload_placeholder_color)
                    .override(width, height);
            Glide.with(activity)
                    .asGif()
                    .load(src)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * Still-image twin of loadLoaclGif with the same bounds reading, box and 400×400 fallback, but
     * cached on disk as both source and decoded result.
     */
    public static void loadLoaclImage(Activity activity, String filePath, ImageView imageView) {
        if (!activity.isDestroyed()) {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, boundsOptions);
            Map<String, Integer> map = getNarrowSize(boundsOptions.outWidth * 2, boundsOptions.outHeight * 2,
                    ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3);
            int width = map.get("width");
            int height = map.get("height");
            if (width <= 0 || height <= 0) {
                width = 400;
                height = 400;
            }


            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            Glide.with(activity)
                    .load(filePath)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(30))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.imageload_placeholder_color)
                            .error(R.color.imageload_placeholder_color)
                            .override(width, height)
                            .skipMemoryCache(false))
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * 加载网络图片
     */
    private static void loadNetworkImage(Activity activity, String url, ImageView imageView, int round) {
        // Expects the URL to end in "?width,height", e.g. "…?300,200", read as 300 wide and 200
        // tall, doubled and fitted into half the screen width by a third of its height. Without a
        // '?' the size stays 0 and falls back to 400×400. A query that is not two comma-separated
        // integers makes parseInt or the array index throw.
        Log.i(TAG, "loadNetworkImage:" + url);
        if (!activity.isDestroyed()) {
            // The '?' is escaped because split takes a regular expression.
            String[] strings = url.split("\\?");
            int width = 0, height = 0;
            if (strings.length > 1) {
                height = Integer.parseInt(strings[1].split(",")[1]);
                width = Integer.parseInt(strings[1].split(",")[0]);
                Map<String, Integer> map = getNarrowSize(width * 2, height * 2, ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3);
                width = map.get("width");
                height = map.get("height");
            }
            if (width == 0 || height == 0) {
                width = 400;
                height = 400;
            }

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            // round comes from the caller, 30 px from loadChatImageAuto; the image is decoded at
            // the view size computed above.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(round)).override(width, height);
            Glide.with(activity)
                    .load(url)
                    .apply(options
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.imageload_placeholder_color)
                            .error(R.color.imageload_placeholder_color)
                            .skipMemoryCache(false))
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * 加载网络GIF图片
     */
    private static void loadNetworkImageGif(Activity activity, String url, ImageView imageView, int round) {
        Log.i(TAG, "loadNetworkImageGif:" + url);
        if (!activity.isDestroyed()) {
            String[] strings = url.split("\\?");
            int width = 0, height = 0;
            if (strings.length > 1) {
                height = Integer.parseInt(strings[1].split(",")[1]);
                width = Integer.parseInt(strings[1].split(",")[0]);
                // GIFs get a larger box than stills: two thirds of each screen side, with integer
                // division first. A 1080×1920 screen gives 720×1280, so a "?300,200" GIF becomes
                // 600×400, which already fits.
                Map<String, Integer> map = getNarrowSize(width * 2, height * 2, ScreenUtils.getScreenWidth() / 3 * 2, ScreenUtils.getScreenHeight() / 3 * 2);
                width = map.get("width");
                height = map.get("height");
            }
            if (width == 0 || height == 0) {
                width = 400;
                height = 400;
            }

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(round))
                    .placeholder(R.color.imageload_placeholder_color)
                    .error(R.color.imageload_placeholder_color)
                    .override(width, height);
            Glide.with(activity)
                    .asGif()
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * 加载圆角头像
     */
    public static void loadRoundCornerAvatar(Activity activity, String url, ImageView imageView) {
        // Fixed-size avatar: decoded into a square of 50 dp converted to pixels, with 10 px
        // corners and no animation. Both caches are enabled, so repeat avatars come from cache.
        Log.i(TAG, "loadRoundCornerAvatar:" + url);
        if (!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                            .placeholder(R.color.imageload_placeholder_color)
                            .override(ConvertUtils.dp2px(50))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * Same request as the Activity overload, but Glide.with(fragment) ties it to the fragment's
     * lifecycle; it is skipped when getActivity() is null, i.e. the fragment is not attached.
     */
    public static void loadRoundCornerAvatar(Fragment fragment, String url, ImageView imageView) {
        Log.i(TAG, "loadRoundCornerAvatar:" + url);
        if (fragment != null && fragment.getActivity() != null) {
            Glide.with(fragment)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                            .placeholder(R.color.imageload_placeholder_color)
                            .override(ConvertUtils.dp2px(50))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is Destroyed");
        }

    }

    /**
     * 动态群头像不需要使用缓存加载
     */
    public static void loadGroupAvatar(Activity activity, String url, ImageView imageView) {
        // Matches loadRoundCornerAvatar in size and corners; only the caching differs, with
        // nothing written to disk or kept in memory.
        Log.i(TAG, "loadGroupAvatar:" + url);
        if (!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                            .placeholder(R.color.imageload_placeholder_color)
                            .override(ConvertUtils.dp2px(50))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .dontAnimate())
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * Unlike the Activity overload, the memory cache stays enabled here, so a repeat load in the
     * same process may be served from memory while the disk cache is still off.
     */
    public static void loadGroupAvatar(Fragment fragment, String url, ImageView imageView) {
        Log.i(TAG, "loadGroupAvatar:" + url);
        if (fragment != null && fragment.getActivity() != null) {
            Glide.with(fragment)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                            .placeholder(R.color.imageload_placeholder_color)
                            .override(ConvertUtils.dp2px(50))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is Destroyed");
        }

    }

    /**
     * Full-size background with no transform; the same mipmap is shown while loading and on
     * failure.
     */
    public static void loadFeedBg(Activity activity, String url, ImageView imageView) {
        Log.i(TAG, "loadfeedBg:" + url);
        if (!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.ic_friend_circle_title_bg)
                            .error(R.mipmap.ic_friend_circle_title_bg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }

    }

    /**
     * Single friend-circle item. Videos show a frame combined with the play icon by
     * VideoApp.createPlayLogo, with the view sized to that frame. Still images get a fixed 400×400
     * box. Both load through MConstant.getImgUrl.
     */
    public static void loadFriendCircleImage(Context mContext, String item, ImageView imageView) {
        if (VideoApp.isVideo(item)) {// video
            Glide.with(mContext)
                    .setDefaultRequestOptions(new RequestOptions()
                            .frame(0l)
                            .centerCrop()
                            .error(R.color.imageload_placeholder_color)
                            .placeholder(R.color.imageload_placeholder_color))
                    .asBitmap()
                    .load(MConstant.getImgUrl(item))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Sizing waits for the decoded frame: e.g. a 1280×720 frame in the
                            // 480×640 box takes the width branch, 720×(480/1280)=270, so 480×270.
                            // The view's params are replaced by new LinearLayout params.
                            Map<String, Integer> map = ImageLoad.getNarrowSize(resource.getWidth(), resource.getHeight(), 480, 640);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(map.get("width"), map.get("height")));
                            imageView.setImageBitmap(VideoApp.createPlayLogo(resource, ImageUtils.drawable2Bitmap(mContext.getResources().getDrawable(R.mipmap.ic_video_play))));
                        }
                    });
        } else {// image
            // Set before the load so the view holds its 400×400 slot while the image arrives;
            // thumbnail(0.1f) first shows a copy at a tenth of the target size.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
            Glide.with(mContext)
                    .load(MConstant.getImgUrl(item))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.color.imageload_placeholder_color))
                    .thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide carry on as usual,
                            // setting the result or error drawable on the view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Grid variant of loadFriendCircleImage in which every branch sizes the view only after
     * decoding. Videos take the frame at 1000000 µs, i.e. one second in; GIFs and stills load into
     * custom targets.
     */
    public static void loadFriendCircleImageMulite(Context mContext, String path, ImageView imageView) {
        if (VideoApp.isVideo(path)) {// video
            Glide.with(mContext)
                    .setDefaultRequestOptions(new RequestOptions()
                            .frame(1000000l)
                            .centerCrop()
                            .error(R.color.imageload_placeholder_color)
                            .placeholder(R.color.imageload_placeholder_color))
                    .asBitmap()
                    .load(MConstant.getImgUrl(path))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Map<String, Integer> map = ImageLoad.getNarrowSize(resource.getWidth(), resource.getHeight(), 480, 640);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(map.get("width"), map.get("height")));
                            imageView.setImageBitmap(VideoApp.createPlayLogo(resource, ImageUtils.drawable2Bitmap(mContext.getResources().getDrawable(R.mipmap.ic_video_play))));
                        }
                    });
        } else {// image
            if (ImageApp.isGif(path)) {
                //显示gif动图
                Glide.with(mContext)
                        .asGif()
                        .load(MConstant.getImgUrl(path))
                        .apply(new RequestOptions().centerCrop())
                        .into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                //根据gif图片的宽高动态设置图片加载器大小
                                Map<String, Integer> map = ImageLoad.getNarrowSize(resource.getFirstFrame().getWidth(), resource.getFirstFrame().getHeight(), 480, 640);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(map.get("width"), map.get("height")));
                                imageView.setImageDrawable(resource);
                                // A custom target does not start GIF animation by itself, unlike
                                // Glide's ImageView target, so it is started here after being set.
                                resource.start();
                            }
                        });

            } else {
                //使用缩略图
                RequestOptions options = new RequestOptions()
                        .placeholder(R.color.imageload_placeholder_color);
                Glide.with(mContext)
                        .asBitmap()
                        .load(MConstant.getLittleImgUrl(path))
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                //根据图片的宽高动态设置图片加载器大小
                                Map<String, Integer> map = ImageLoad.getNarrowSize(resource.getWidth(), resource.getHeight(), 480, 640);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(map.get("width"), map.get("height")));
                                imageView.setImageBitmap(resource);
                            }
                        });

            }
        }
    }
}

/*
 * Backs the group QR screen with three independent background jobs: reading the stored group,
 * drawing a QR code with an optional logo, and rendering a view into a PNG file. Each result
 * returns on the main thread through ThreadUtils and is delivered only while mView is attached.
 */
package com.elritra.ailove.v1.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.v1.contract.GroupBarCodeContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Draws QR codes (ZXing) and saves a drawn card as a PNG under the pictures directory.
 */
public class GroupBarCodePresenter extends BasePresenterImpl<GroupBarCodeContract.View> implements GroupBarCodeContract.Presenter {

    @Override
    public void loadGroupFromDB(String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                // A group missing from the database produces no callback at all.
                if (mView != null && result != null) {
                    mView.onLoadGroupFromDBSuccess(result);
                }
            }
        });
    }

    /**
     * A size x size QR code of content, with the image at logoUrl (when it loads) in the middle;
     * the high error correction keeps the code readable under the logo.
     */
    @Override
    public void createBitmap(String content, int size, String logoUrl) {
        // Read on the calling thread, so createBitmap needs an attached view. The application
        // context ties the Glide load to the app rather than the screen.
        Context context = mView.getContext().getApplicationContext();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Bitmap>() {
            @Override
            public Bitmap doInBackground() throws Throwable {
                Map<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 1);
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
                int[] pixels = new int[size * size];
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        // The fill is row by row. With size 300, the module at x 10, y 2 goes to
                        // index 2 * 300 + 10 = 610.
                        pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                // A bitmap built from a pixel array is immutable, and a Canvas needs a mutable
                // bitmap to draw the logo on, hence the mutable copy.
                Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                try {
                    // Blocks this background thread for at most five seconds. A timeout, a failed
                    // load or any other exception falls into the catch and leaves the code without
                    // a logo.
                    Bitmap logo = Glide.with(context).asBitmap().load(logoUrl).submit().get(5, TimeUnit.SECONDS);
                    // The logo takes a fifth of the side and is centred. For size 300 it is 60
                    // pixels wide and drawn into the square from 120,120 to 180,180.
                    int logoSize = size / 5;
                    new Canvas(bitmap).drawBitmap(logo, null, new Rect((size - logoSize) / 2, (size - logoSize) / 2, (size + logoSize) / 2, (size + logoSize) / 2), null);
                } catch (Exception e) {
                    // no logo: the plain code
                }
                return bitmap;
            }

            @Override
            public void onSuccess(Bitmap result) {
                if (mView != null) {
                    mView.onCreateBitmapSuccess(result);
                }
            }
        });
    }

    @Override
    public void saveImage(View view) {
        // The view is drawn on the calling thread before the task starts. Its current width and
        // height size the bitmap, so it must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() throws Throwable {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                // The millisecond timestamp gives each save its own name, so earlier images are
                // not overwritten.
                File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
                // The stream is closed after compress. An exception from opening or writing the
                // file reaches onFail with its message.
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return file;
            }

            @Override
            public void onSuccess(File result) {
                if (mView != null) {
                    mView.onSaveImageSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onSaveImageError(t.getMessage());
                }
            }
        });
    }
}

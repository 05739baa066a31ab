package com.elritra.ailove.moe.media.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.BarCodeActivity;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.GroupJoinActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oem.wyl8t8s.R;

import java.io.InputStream;
import java.util.Collections;

/**
 * The QR scan screen. The camera preview is not available in this build, so the code is read
 * (ZXing) from an image picked from the gallery. A group code (MConstant.getGroupQrCode) opens
 * GroupJoinActivity, a user code (BarCodeActivity.getUserQrCode) the user's profile.
 */
public class CaptureActivity extends BaseActivity {

    private static final int REQUEST_IMAGE = 1;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("扫一扫");
        findViewById(R.id.btn_capture_album).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (text == null) {
                ToastUtil.showErrorToast("未识别到二维码");
            } else {
                handleDecode(text);
            }
        }
    }

    /** The text of the QR code in the image, or null. */
    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            try {
                return new QRCodeReader().decode(image).getText();
            } catch (ReaderException e) {
                // a saved code is a clean picture of the code alone, which the finder-pattern
                // search misses for some codes; read it as a pure barcode then
                return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens what the decoded text names and closes the scanner.
     */
    private void handleDecode(String text) {
        String group = MConstant.getGroupQrCode("");
        String user = BarCodeActivity.getUserQrCode("");
        if (text.startsWith(group)) {
            Intent intent = new Intent(this, GroupJoinActivity.class);
            intent.putExtra("gid", text.substring(group.length()));
            startActivity(intent);
        } else if (text.startsWith(user)) {
            FriendDetailActivity.open(this, text.substring(user.length()));
        } else {
            ToastUtil.showErrorToast("无法识别的二维码: " + text);
            return;
        }
        finish();
    }
}

// Stand-in for uCrop's crop screen (com.yalantis.ucrop is not served): a pass-through with no UI
// that copies the source image to the destination Uri, sets RESULT_OK with that Uri (or
// UCrop.RESULT_ERROR with the error) and finishes. It must be declared in the app manifest.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (source == null || destination == null) {
                throw new IOException("missing source or destination Uri");
            }
            try (InputStream in = open(source);
                 OutputStream out = "file".equals(destination.getScheme())
                         ? new FileOutputStream(destination.getPath())
                         : getContentResolver().openOutputStream(destination)) {
                if (in == null || out == null) {
                    throw new IOException("cannot open " + source + " or " + destination);
                }
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContentResolver().openInputStream(uri);
    }
}

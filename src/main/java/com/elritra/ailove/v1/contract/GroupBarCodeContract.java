/*
 * Splits the QR code screen into steps. The group is read from the local database, a code bitmap
 * is rendered from the content at a given pixel size with a logo, and a rendered view is saved to
 * a file.
 */
package com.elritra.ailove.v1.contract;

import android.graphics.Bitmap;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.io.File;

/**
 * Pairs the group QR code screen's callbacks with drawing and saving the code.
 */
public class GroupBarCodeContract {

    public interface View extends BaseView {

        void onCreateBitmapSuccess(Bitmap bitmap);

        void onLoadGroupFromDBSuccess(MGroup group);

        void onSaveImageSuccess(File file);

        void onSaveImageError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void loadGroupFromDB(String gid);

        void createBitmap(String content, int size, String logoUrl);

        /**
         * Takes android.view.View, written out in full because the nested View interface hides the
         * short name here.
         */
        void saveImage(android.view.View view);
    }
}

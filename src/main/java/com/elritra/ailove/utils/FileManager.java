package com.elritra.ailove.utils;

import com.elritra.ailove.MOEApplication;

import java.io.File;

/**
 * The app's working folders in its cache directory, created on first use.
 */
public class FileManager {

    public static File getImageCacheDirs() {
        return dir("images");
    }

    public static File getCropImageDir() {
        return dir("crop");
    }

    private static File dir(String name) {
        File dir = new File(MOEApplication.application.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}

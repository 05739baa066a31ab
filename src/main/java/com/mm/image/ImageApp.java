/*
 * isGif accepts a path only if the MIME type guessed from its name starts with image and its
 * extension is gif, in any case.
 */
package com.mm.image;

import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;

public class ImageApp {
    public static boolean isGif(String filePath) {
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith("image")) {
            return false;
        }
        String format=getFileExtension(filePath);
        if(TextUtils.isEmpty(format)){
            return false;
        }
        if(format.equalsIgnoreCase("gif")){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 获取文件后缀名
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        final int lastDot = path.lastIndexOf('.');
        final int lastSep = path.lastIndexOf(File.separator);
        // A dot before the last separator belongs to a directory: dir.v1/file gives lastDot 3 and
        // lastSep 6, so it returns empty, while a/b.png returns png.
        if (lastDot == -1 || lastSep >= lastDot) {
            return "";
        }
        return path.substring(lastDot + 1);
    }
}

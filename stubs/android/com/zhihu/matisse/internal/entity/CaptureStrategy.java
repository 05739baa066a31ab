// Stand-in for Matisse's camera-capture settings (com.zhihu.matisse is not served). The stand-in
// picker offers no camera, so the values are only kept.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    private final boolean isPublic;
    private final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

package com.elritra.ailove.moe.widget.view;

import android.graphics.drawable.Drawable;

/**
 * One row of an SHContextMenu: an icon (may be null) and a text.
 */
public class ContextMenuItem {

    private final Drawable icon;
    private final String text;

    public ContextMenuItem(Drawable icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
